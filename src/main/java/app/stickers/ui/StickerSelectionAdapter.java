/*
 * Sectioned adapter for choosing stickers, with two titled sections built in setData: new stickers
 * from the unused list and packed stickers from the used list. Items are strings; the reserved
 * values gallery_choose, search, text, mask and meme show fixed icons, and any other string is a
 * file path or a string resolved to a Uri. A cover view marks selection: it is toggled on tap, but
 * every bind sets it from the caller's selected list, which the adapter never changes itself.
 * Listener positions are indexes in the full sticker list, not in a section, so setData must run
 * before items are bound or clicked.
 */
package app.stickers.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pack.StickerUriHelper;

import app.util2.UriUtils;
import app.util2.ViewUtils;
import app.util2.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sectionadapter.SectionedAdapterBase;
import sectionadapter.TextHolder;
import mellatia.PackAdapter;
import app.section.SectionTitleHolder;
import app.log.DebugLog;
import core.AppContext;

public class StickerSelectionAdapter extends SectionedAdapterBase<StickerViewHolder> implements PackAdapter {
    @NonNull
    private List<String> allStickers;
    private List<String> selectedStickers;
    private final LayoutInflater inflater;
    private final int imageSize;
    private final int placeholderRes;
    private StickerImageAdapter.ItemListener listener;
    private List<Pair<String, List<String>>> sections = new ArrayList<>();

    public StickerSelectionAdapter(StickerImageAdapter.ItemListener listener, @NonNull LayoutInflater inflater, int placeholderRes, int imageSize) {
        this.imageSize = imageSize;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.listener = listener;
    }

    /**
     * The cap reads the size of the caller's selected list; toggling the cover here does not add
     * to or remove from that list.
     */
    private void onItemClick(boolean isAddButton,boolean isSearchButton, StickerViewHolder holder, String uri, View view) {
        // selecting is capped at 30 stickers, deselecting is always allowed
        if(!isAddButton && !isSearchButton && (holder.cover.isSelected() || selectedStickers.size() < 30)){
            holder.cover.setSelected(!holder.cover.isSelected());
            holder.cover.setVisibility(holder.cover.isSelected() ? View.VISIBLE:View.INVISIBLE);
        }



        // The listener hears every tap, including gallery and search buttons and taps blocked by
        // the cap; the index comes from indexOf on allStickers, so it is -1 for a string not found
        // there.
        if(listener != null){
            listener.onItemClick(view, uri, allStickers.indexOf(uri));
        }
    }

    /**
     * Returning true consumes the long press even when the listener is skipped, so no click
     * follows it.
     */
    private boolean onItemLongClick(boolean isAddButton, boolean isSearchButton, String uri, View view) {
        if(listener != null && !isAddButton && !isSearchButton){
            listener.onItemLongClick(view, uri, allStickers.indexOf(uri));
        }
        return true;
    }

    @Override
    protected void bindItem(StickerViewHolder holder, int section, int position) {
        // Out-of-range requests leave the holder as it was instead of throwing.
        if(section >= sections.size() || position >= sections.get(section).second.size()){
            return;
        }
        String uri = sections.get(section).second.get(position);
        holder.image.setImageResource(placeholderRes);
        // These string values act as action buttons and are matched exactly; TextUtils.equals also
        // handles a null item without throwing.
        final boolean isAddButton = TextUtils.equals("gallery_choose", uri);
        final boolean isSearchButton = TextUtils.equals("search", uri);
        final boolean isTextButton = TextUtils.equals("text",uri);
        final boolean isMaskButton = TextUtils.equals("mask",uri);
        final boolean isMemeButton = TextUtils.equals("meme",uri);
        if(isAddButton){
            holder.image.setImageResource(R.drawable.gallery);
        } else if (isSearchButton) {
            holder.image.setImageResource(R.drawable.sticker_search);
        } else if (isTextButton) {
            holder.image.setImageResource(R.drawable.sticker_text);
        } else if (isMaskButton) {
            holder.image.setImageResource(R.drawable.mask_icon);
        } else if (isMemeButton) {
            holder.image.setImageResource(R.drawable.meme_icon);
        } else {
            // A null item clears the cover and removes both listeners so a recycled holder keeps
            // no stale selection or clicks; the image stays on the placeholder.
            if(uri == null){
                holder.cover.setSelected(false);
                holder.cover.setVisibility(View.INVISIBLE);
                holder.image.setOnClickListener(null);
                holder.image.setOnLongClickListener(null);
                return;
            }
            Uri imageUri;
            if(UriUtils.isSdcardPath(uri)){
                imageUri = Uri.fromFile(new File(uri));
            } else {
                imageUri = StickerUriHelper.resolveUri(uri);
            }
            // The image is requested at imageSize in both dimensions, matching the cell size set
            // in createItemViewHolder.
            ImageLoader.loadUriWithFallback(holder.image, imageUri, this.imageSize, this.imageSize, null);
        }

        // Cover state always comes from selectedStickers, so a toggle made in onItemClick is
        // replaced at the next bind unless the caller has updated that list.
        holder.cover.setSelected(selectedStickers.contains(uri));
        holder.cover.setVisibility(holder.cover.isSelected() ? View.VISIBLE:View.INVISIBLE);

        holder.image.setOnClickListener(view -> {
            onItemClick(isAddButton,isSearchButton,holder, uri, view);
        });

        holder.image.setOnLongClickListener(view -> {
            return onItemLongClick(isAddButton,isSearchButton,uri, view);
        });
    }

    @Override
    protected void bindHeader(TextHolder holder, int section) {
        if(section < sections.size()) {
            // The second argument tells the title holder whether the section has no items.
            if (holder instanceof SectionTitleHolder) {
                ((SectionTitleHolder) holder).bindTitle(sections.get(section).first, sections.get(section).second.isEmpty());
            }
        }
    }

    @Override
    protected StickerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.local_sticker_image, parent, false);
        StickerViewHolder holder = new StickerViewHolder(root);
        ViewUtils.setViewSize(holder.image, this.imageSize, this.imageSize);
        // The cover is sized like the image so it overlays the whole cell.
        ViewUtils.setViewSize(holder.cover, this.imageSize, this.imageSize);
        return holder;
    }

    @Override
    protected TextHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.sticker_selection_title,parent,false);
        return new SectionTitleHolder(root);
    }

    @Override
    public void setDatas(List<String> stickers) {
        // The single-list setter is not supported here; it only logs a warning and leaves the data
        // unchanged.
        DebugLog.warn("use setData(List<String> allStickers, List<String> selectedStickers, List<String> unusedStickers, List<String> usedStickers)");
    }

    @Override
    public void setData(List<String> allStickers, List<String> selectedStickers, List<String> unusedStickers, List<String> usedStickers) {
        if(this.allStickers != allStickers) {
            this.allStickers = allStickers;
        }
        if(this.selectedStickers != selectedStickers){
            this.selectedStickers = selectedStickers;
        }
        // Sections are rebuilt on every call, always two in the order new then packed, with titles
        // read from string resources at that moment; no notify method is called.
        sections.clear();
        sections.add(new Pair<>(AppContext.getContext().getString(R.string.new_stickers), unusedStickers));
        sections.add(new Pair<>(AppContext.getContext().getString(R.string.packed_stickers), usedStickers));
    }

    @Override
    protected int getSectionCount() {
        return sections == null? 0:sections.size();
    }

    @Override
    protected int getSectionItemCount(int section) {
        // A bad section index or a null section list counts as zero items instead of throwing.
        try {
            return sections.get(section).second.size();
        } catch (Exception e){
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just adapter positions, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

}
