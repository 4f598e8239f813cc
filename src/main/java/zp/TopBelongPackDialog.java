/*
 * Reads the pack from AppContext when the view is created, shows its name as the title and fills a
 * four-column grid with the thumbnails of its stickers. Every cell shares one click listener, so a
 * tap anywhere opens the same pack through ContentOpener and then closes the dialog. If no pack is
 * stored, the dialog closes at once.
 */
package zp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.databinding.TopBelongDialogBinding;
import com.calrolin.common.utils.IoUtils;
import app.nav.ContentOpener;
import app.util2.ImageLoader;
import core.AppContext;

/**
 * The pack a sticker tops, from the sticker's detail page: its name and stickers; a tap on a
 * sticker opens the pack. The caller puts the pack in AppContext under "top_belong_pack" first.
 */
public class TopBelongPackDialog extends DialogFragment {
    /**
     * The grid's column count; it also divides the screen width to size each cell's height.
     */
    private static final int COLUMNS = 4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TopBelongDialogBinding binding = TopBelongDialogBinding.inflate(inflater, container, false);
        // Dismissing with state loss allowed means a tap after the state is saved does not throw.
        binding.close.setOnClickListener(v -> dismissAllowingStateLoss());
        Object object = AppContext.get("top_belong_pack");
        // Nothing under the key, or anything that is not a pack, closes the dialog; the inflated
        // root is still returned.
        if (!(object instanceof OnlineStickerPack)) {
            dismissAllowingStateLoss();
            return binding.getRoot();
        }
        OnlineStickerPack pack = (OnlineStickerPack) object;
        binding.titleText.setText(pack.getName());
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        List<String> thumbs = new ArrayList<>();
        // A pack with a null sticker list gives an empty grid.
        if (pack.getStickers() != null) {
            for (OnlineStickerPack.Sticker sticker : pack.getStickers()) {
                thumbs.add(sticker.getThumbnail());
            }
        }
        // The listener ignores which cell was tapped, so every thumbnail opens the whole pack.
        binding.recyclerView.setAdapter(new ThumbAdapter(thumbs, v -> openPack(pack)));
        return binding.getRoot();
    }

    private void openPack(OnlineStickerPack pack) {
        ContentOpener.openPackObject(getActivity(), pack, "top_belong");
        dismissAllowingStateLoss();
    }

    private static class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> thumbs;
        private final View.OnClickListener clickListener;

        ThumbAdapter(List<String> thumbs, View.OnClickListener clickListener) {
            this.thumbs = thumbs;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // On a screen 1080px wide each cell is 1080 / 4 = 270px high, with integer division
            // dropping any remainder.
            SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
            // Fills its column; as high as a column of the screen is wide.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    IoUtils.getScreenWidth(parent.getContext()) / COLUMNS));
            // Set once for each created view; recycled views keep it, so binding only needs to
            // load the image.
            view.setOnClickListener(clickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position indexes the thumbnail list, which is in the pack's sticker order.
            ImageLoader.loadUrlImage((SimpleDraweeView) holder.itemView, thumbs.get(position));
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }
    }
}
