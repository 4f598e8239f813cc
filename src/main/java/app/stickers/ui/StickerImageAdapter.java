/*
 * RecyclerView adapter showing a flat grid of stickers given as strings, each either a local file
 * path or a string resolved through StickerUriHelper. Each cell is made a square of imageSize with
 * padding when created; on bind it shows the placeholder, then loads the image through Fresco,
 * decoded down to that size. Taps and long presses go to the optional listener with the item's
 * index looked up in the list. setDatas only swaps the list reference and calls no notify method.
 */
package app.stickers.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;

import app.config.ConfigLoader;
import app.util2.UriUtils;

import java.io.File;
import java.util.List;

import adapter.ListAdapter;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerViewHolder> implements ListAdapter<String> {
    private List<String> stickers;
    private final LayoutInflater inflater;
    private final int imageSize;
    private StickerImageAdapter.ItemListener listener;
    private final int placeholderRes;
    private int padding;
    StickerImageAdapter(StickerImageAdapter.ItemListener listener, @NonNull LayoutInflater inflater, int placeholderRes, int imageSize,int padding) {
        this.imageSize = imageSize;
        this.padding = padding;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.listener = listener;
    }

    private void onItemClick(String uri, View view) {
        if(listener != null){
            // The index comes from indexOf, so a duplicate string reports its first occurrence and
            // a string no longer in the list reports -1.
            listener.onItemClick(view, uri, stickers.indexOf(uri));
        }
    }

    private boolean onItemLongClick(String uri, View view) {
        if(listener != null){
            listener.onItemLongClick(view, uri, stickers.indexOf(uri));
        }
        // Returning true consumes the long press, so the view does not also deliver a click for
        // it.
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        final String uri = stickers.get(position);
        // Setting the placeholder first keeps a recycled holder from showing the previous sticker
        // while the new request loads.
        holder.image.setImageResource(placeholderRes);

        ImageRequest imageRequest;
        // Storage paths are turned into file Uris; any other string is resolved to a Uri by
        // StickerUriHelper.
        if(UriUtils.isSdcardPath(uri)){
            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(uri)))
                    .setResizeOptions(new ResizeOptions(imageSize,imageSize)).build();
        }else {
            imageRequest = ImageRequestBuilder.newBuilderWithSource(StickerUriHelper.resolveUri(uri))
                    .setResizeOptions(new ResizeOptions(imageSize,imageSize)).build();
        }

        // Passing the holder's old controller lets Fresco reuse it for the new request; animated
        // stickers autoplay only when the config flag returns true.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAlwaysEnabled())
                .setOldController(holder.image.getController())
                .build();

        holder.image.setController(draweeController);

        // Listeners are set again on every bind so the lambdas capture this position's string, not
        // one from an earlier bind.
        holder.image.setOnClickListener(view -> {
            onItemClick(uri, view);
        });

        holder.image.setOnLongClickListener(view -> {
            return onItemLongClick(uri, view);
        });
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.local_sticker_image, parent, false);
        StickerViewHolder holder = new StickerViewHolder(root);
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Width and height are both forced to imageSize so every cell is the same square
        // regardless of the layout's own size.
        params.width = params.height = imageSize;
        holder.image.setLayoutParams(params);
        holder.image.setPadding(padding,padding,padding,padding);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Before setDatas is first called the list is null and the grid shows nothing.
        return stickers == null? 0: stickers.size();
    }

    @Override
    public void setDatas(List<String> stickers){
        // Only identity is compared; passing the same list after changing it in place keeps the
        // reference and changes nothing here.
        if(this.stickers != stickers) {
            this.stickers = stickers;
        }
    }

    public interface ItemListener{
        void onItemClick(View v, String uri,int position);
        void onItemLongClick(View v, String uri,int position);
    }
}
