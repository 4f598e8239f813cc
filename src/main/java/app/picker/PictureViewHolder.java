/*
 * A grid cell for one local picture file. bindPicture does the full bind: it shows the
 * multi-select box only in multi-select mode, loads the preview from the file, then calls
 * bindSelection. bindSelection is also used alone for payload rebinds. It draws the number badge
 * from orderMap and reinstalls the click handler, so the order value the handler captures matches
 * the latest map.
 */
package app.picker;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ImageLoader;
import app.util2.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import com.amulyakhare.textdrawable.TextDrawable;

import java.io.File;
import java.util.Map;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    private final String logTag = "PictureViewHolder";
    private final SimpleDraweeView preview;
    private final SimpleDraweeView numberBadge;
    private final FrameLayout multiBox;

    public PictureViewHolder(@NonNull View itemView) {
        super(itemView);
        this.preview = itemView.findViewById(R.id.preview);
        this.numberBadge = itemView.findViewById(R.id.multi_num);
        this.multiBox = itemView.findViewById(R.id.multi_box);
    }

    /**
     * Clicks with no listener or rejected by the fast-click check are dropped. In multi-select
     * mode a cell without a number asks to be selected and a numbered cell asks to be deselected.
     * Otherwise the file's absolute path is reported.
     */
    private static void handleClick(ImagePickerAdapter.ImagePickerListener listener, boolean multiSelectMode, int position, Integer order, File file, View v) {
        if (listener == null || ViewUtils.isFastClick(v)) {
            return;
        }
        if (multiSelectMode) {
            listener.onSelectionChanged(position, order == null);
        } else {
            listener.onPictureClick(file.getAbsolutePath());
        }
    }

    public void bindPicture(PictureItem item, boolean multiSelectMode, Map<Integer, Integer> orderMap, int position, ImagePickerAdapter.ImagePickerListener listener) {
        multiBox.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        File file = (File) item.getValue();
        Uri uri = Uri.fromFile(file);
        ImageLoader.loadUri(preview, uri);
        this.bindSelection(item, multiSelectMode, orderMap, position, listener);
    }

    public void bindSelection(PictureItem item, boolean multiSelectMode, Map<Integer, Integer> orderMap, int position, ImagePickerAdapter.ImagePickerListener listener) {
        // The map is keyed by adapter position, header included, so position must be the same
        // adapter position ImagePickerAdapter used as the key.
        Integer order = orderMap.get(position);
        // A selected cell shows its number on the accent color. An unselected cell shows an empty
        // badge on grey.
        TextDrawable drawable = TextDrawable.builder().beginConfig().fontSize(ViewUtils.getDimensionSize(R.dimen.common_14)).bold().endConfig().build(order == null ? "" : order.toString(), ContextCompat.getColor(itemView.getContext(), order == null ? R.color.grey : R.color.colorAccent));
        this.numberBadge.setImageDrawable(drawable);
        File file = (File) item.getValue();
        // The captured order goes stale unless the cell is rebound after each selection change.
        // That is why ImagePickerAdapter notifies every selected position.
        itemView.setOnClickListener((v) -> handleClick(listener, multiSelectMode, position, order, file, v));
    }

}
