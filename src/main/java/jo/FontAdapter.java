/*
 * A RecyclerView adapter that shows font names as bare TextViews, each set in its own font. The
 * highlight follows selectedFont, which changes only through setSelectedFont, and that call
 * redraws every row. A tap only passes the item's font resource to the listener, so the caller
 * must call setSelectedFont to move the highlight.
 */
package jo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;

import java.util.List;

/**
 * A row of font names, each drawn in its own font; tapping one selects it and hands its font
 * resource to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public static class FontItem {
        public final String name;
        public final int fontResId;

        public FontItem(String name, int fontResId) {
            this.name = name;
            this.fontResId = fontResId;
        }
    }

    public interface FontClickListener {
        void onFontClick(int fontResId);
    }

    private final List<FontItem> items;
    private final LayoutInflater inflater;
    private final FontClickListener listener;
    /**
     * 0 until set, so no row is highlighted before the first setSelectedFont unless an item has
     * resource 0.
     */
    private int selectedFont;

    public FontAdapter(List<FontItem> items, LayoutInflater inflater, FontClickListener listener) {
        this.items = items;
        this.inflater = inflater;
        this.listener = listener;
    }

    public void setSelectedFont(int fontResId) {
        selectedFont = fontResId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code, not inflated: a TextView of wrap-content width and dp2px(40)
        // height, with dp2px(12) of padding on each side.
        TextView view = new TextView(inflater.getContext());
        int padding = IoUtils.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, IoUtils.dp2px(40)));
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        FontItem item = items.get(position);
        holder.text.setText(item.name);
        try {
            holder.text.setTypeface(ResourcesCompat.getFont(holder.text.getContext(), item.fontResId));
        } catch (Exception ignored) {
            // a font that cannot be read shows the name in the default font
        }
        // Rows are matched by font resource, so two items sharing one resource are both
        // highlighted.
        holder.text.setTextColor(item.fontResId == selectedFont ? Color.BLACK : Color.GRAY);
        // A new listener is set on each bind and captures this position's item, so a recycled view
        // never reports the item it showed before.
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFontClick(item.fontResId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FontHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
