/*
 * A RecyclerView adapter that shows one row per FolderItem, all of a single view type.
 * onCreateViewHolder inflates folder_item into a FolderViewHolder, and onBindViewHolder passes
 * each row its folder and the current click listener. The list is stored as given, so a caller
 * that changes it must notify the adapter itself.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String logTag = "FolderAdapter";
    private final LayoutInflater inflater;
    private final List<FolderItem> folders;
    private FolderClickListener listener;

    public FolderAdapter(LayoutInflater inflater, List<FolderItem> folders) {
        this.inflater = inflater;
        this.folders = folders;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check always passes, since onCreateViewHolder only creates
        // FolderViewHolder.
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind(this.folders.get(position), this.listener);
        }
    }

    /**
     * The listener is read at bind time, so rows bound before this call keep the listener they
     * were bound with.
     */
    public void setOnFolderClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.folder_item, parent, false));
    }

    /**
     * Receives the id of the clicked folder, not its name or position.
     */
    public interface FolderClickListener {
        void onFolderClick(String id);
    }

}
