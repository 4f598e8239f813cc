/*
 * Binds one folder row: the name, the count as text, a cover image loaded from a file URI built
 * from the cover path, and a click handler that reports the folder's id to the adapter's listener.
 */
package app.picker;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ImageLoader;

import com.appsflyer.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    private final String logTag = "FolderViewHolder";
    private final SimpleDraweeView cover;
    private final TextView title;
    private final TextView countText;

    public FolderViewHolder(@NonNull View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.title);
        this.countText = itemView.findViewById(com.telegramsticker.tgsticker.R.id.count);
        this.cover = itemView.findViewById(com.telegramsticker.tgsticker.R.id.preview);
    }

    public void bind(FolderItem folder, FolderAdapter.FolderClickListener listener) {
        title.setText(folder.getName());
        // The count is converted to a String so setText takes a CharSequence instead of treating
        // the int as a resource id.
        countText.setText(String.valueOf(folder.getCount()));
        String uri = folder.getCoverPath();
        // The cover path must be non-null, because new File(null) throws. A path to a missing file
        // still produces a URI.
        ImageLoader.loadUri(cover, Uri.fromFile(new File(uri)));
        // The click handler is replaced on every bind, so a recycled row reports the folder it
        // currently shows.
        itemView.setOnClickListener((v) -> onFolderClick(listener, folder, v));
    }

    /**
     * Clicks are dropped when no listener was set.
     */
    private static void onFolderClick(FolderAdapter.FolderClickListener listener, FolderItem folder, View v) {
        if (listener != null) {
            listener.onFolderClick(folder.getId());
        }
    }

}
