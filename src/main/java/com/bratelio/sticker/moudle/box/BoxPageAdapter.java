/*
 * Builds one page per sticker pack, each a three-column grid of the pack's stickers with remove
 * buttons shown only in edit mode. Each page's RecyclerView is tagged with its pack identifier,
 * which is how edit-mode toggles and removals find the live grid. Removal clicks go out through
 * OnRemoveListener, and removeSticker then deletes the sticker from the pack's list on the UI
 * thread and animates the grid. The adapter keeps the caller's pack list rather than copying it.
 */
package com.bratelio.sticker.moudle.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import logging.Logger;

import task.UiTask;

import java.util.List;

public class BoxPageAdapter extends PagerAdapter {

    private Context context;

    private List<StickerPack> packs;

    private OnRemoveListener listener;

    private boolean editMode;

    public BoxPageAdapter(Context context, List<StickerPack> packs, OnRemoveListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    /**
     * Only pages currently instantiated are found by tag; pages created later pick up the stored
     * flag in instantiateItem. Each pack is handled on its own, so an exception is logged without
     * stopping the rest.
     */
    boolean toggleEditMode(ViewPager pack) {
        editMode = !editMode;
        for (StickerPack p : packs) {
            try {
                View view = pack.findViewWithTag(p.getIdentifier());
                if (view instanceof RecyclerView) {
                    RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
                    if (adapter instanceof StickerGridAdapter) {
                        ((StickerGridAdapter) adapter).setEditMode(editMode);
                    }
                }
            } catch (Exception e) {
                Logger.logError("BoxPageAdapter", e);
            }
        }
        return editMode;
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.pack_box_item, null);
        RecyclerView recyclerView = view.findViewById(R.id.box_sticker_rv);
        // This tag is the lookup key for toggleEditMode and removeSticker.
        recyclerView.setTag(packs.get(position).getIdentifier());
        recyclerView.setLayoutManager(new SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        StickerGridAdapter adapter = new StickerGridAdapter(context, packs.get(position), listener);
        adapter.setEditMode(editMode);
        recyclerView.setAdapter(adapter);
        container.addView(view);
        return view;
    }

    void removeSticker(ViewPager pager, StickerPack pack, Sticker sticker) {
        ThreadUtils.postUiTask(new UiTask() {
            @Override
            public void onRun() {
                try {
                    View view = pager.findViewWithTag(pack.getIdentifier());
                    if (!(view instanceof RecyclerView)) {
                        return;
                    }
                    if (((RecyclerView) view).getAdapter() instanceof StickerGridAdapter) {
                        // The index is read before removal so notifyItemRemoved gets the sticker's
                        // old position; with stickers A, B, C, removing B notifies position 1.
                        int position = pack.getStickers().indexOf(sticker);
                        pack.getStickers().remove(sticker);
                        ((StickerGridAdapter) ((RecyclerView) view).getAdapter()).notifyItemRemoved(position);
                    }
                } catch (Exception e) {
                    Logger.logError("BoxPageAdapter", e);
                }

            }
        }, 0, 0);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the page view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    private static class StickerGridAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        private List<Sticker> stickers;
        private Context context;
        private OnRemoveListener listener;
        private StickerPack pack;
        private boolean editMode = false;

        public StickerGridAdapter(Context context, StickerPack pack, OnRemoveListener listener) {
            this.context = context;
            this.pack = pack;
            // The grid keeps the list returned by pack.getStickers(), and removeSticker edits that
            // list through the same call.
            this.stickers = pack.getStickers();
            this.listener = listener;
        }

        /**
         * The sticker comes from the button's tag, set in onBindViewHolder, so the click reports
         * whatever sticker the holder shows now.
         */
        private void onRemoveClick(StickerViewHolder holder, View view) {
            if (listener != null && holder.removeBtn.getTag() instanceof Sticker) {
                listener.onRemoveSticker(pack, (Sticker) holder.removeBtn.getTag());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            holder.removeBtn.setTag(stickers.get(position));
            holder.removeBtn.setOnClickListener(view -> onRemoveClick(holder, view));
            holder.bind(stickers.get(position).getImageFileName(), editMode);
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.pack_box_sticker_image, null);
            return new StickerViewHolder(view);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Rebinds every item so each remove button's visibility follows the new mode.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView preview;

        public View removeBtn;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.sticker_preview);
            removeBtn = itemView.findViewById(R.id.remove_btn);
            // Disabled so the preview reacts to no touches.
            preview.setEnabled(false);
        }

        private void bind(String fileName, boolean editMode) {
            if (editMode) {
                removeBtn.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                removeBtn.setVisibility(View.GONE);
            }
            ImageLoader.loadUri(preview, StickerUriHelper.getUri(fileName));
        }
    }

    interface OnRemoveListener {

        void onRemoveSticker(StickerPack pack, Sticker sticker);
    }
}
