/*
 * Binds one online sticker preview in the picker grid: it loads the large thumbnail, forwards taps
 * to the picker listener and collapses while multi-select is on.
 */
package app.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util2.ImageLoader;
import app.util2.ViewUtils;

public class OnlinePreviewHolder extends RecyclerView.ViewHolder {

    private final SimpleDraweeView preview;

    public OnlinePreviewHolder(@NonNull View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.preview);
    }

    /**
     * A tap is forwarded only when a listener is set and the tap is not a fast repeat.
     */
    private static void onPreviewClick(ImagePickerAdapter.ImagePickerListener listener, OnlineSticker onlineSticker, View source) {
        if (listener != null && !ViewUtils.isFastClick(source)) {
            listener.onOnlineStickerClick(onlineSticker);
        }
    }

    public void bind(OnlineSticker onlineSticker, boolean isMultiple, ImagePickerAdapter.ImagePickerListener listener) {
        // Layout params are reset on every bind because holders are recycled. In multi-select the
        // view shrinks to 0 by 0 and is hidden; otherwise it regains full width and wrapped
        // height.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (isMultiple) {
            params.width = 0;
            params.height = 0;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        itemView.setLayoutParams(params);
        itemView.setVisibility(isMultiple ? View.GONE : View.VISIBLE);

        ImageLoader.loadUrlImage(preview, onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE));

        preview.setOnClickListener(v -> onPreviewClick(listener, onlineSticker, v));
    }
}
