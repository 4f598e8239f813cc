/*
 * Adapter for a RecyclerView of 18 mask shapes. Each cell shows the mask drawable alone or, once a
 * preview bitmap is set, that bitmap clipped by the mask. A tap records the position in
 * selectedPosition, which the getters read, and tells the listener. setPreviewBitmap rebinds every
 * cell so all previews switch together.
 */
package pickers;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;

import java.util.ArrayList;
import java.util.List;

public class MaskPickerAdapter extends RecyclerView.Adapter<MaskPickerAdapter.MaskViewHolder> {
    static class MaskViewHolder extends RecyclerView.ViewHolder {
        View previewContainer;
        MaskImageView preview;
        MaskForegroundImageView maskPreview;
        View selectedFlag;

        /**
         * The item layout has to contain all four IDs; the fields hold whatever findViewById
         * returns.
         */
        public MaskViewHolder(View itemView) {
            super(itemView);
            previewContainer = itemView.findViewById(R.id.preview_container);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            maskPreview = itemView.findViewById(R.id.mask_preview_bg_mask);
        }
    }

    public interface OnMaskSelectedListener {
        void onMaskSelected(int resId, int position);
    }

    private Bitmap previewBitmap;
    /**
     * The order gives each mask its position, as used by the selection and reported to the
     * listener.
     */
    private static int[] maskResIds = {
            R.drawable.sticker_filled_1,
            R.drawable.sticker_filled_2,
            R.drawable.sticker_filled_3,
            R.drawable.sticker_filled_4,
            R.drawable.sticker_filled_5,
            R.drawable.sticker_filled_6,
            R.drawable.sticker_filled_7,
            R.drawable.sticker_filled_8,
            R.drawable.sticker_filled_9,
            R.drawable.sticker_filled_10,
            R.drawable.sticker_filled_11,
            R.drawable.sticker_filled_12,
            R.drawable.sticker_filled_13,
            R.drawable.sticker_filled_14,
            R.drawable.sticker_filled_15,
            R.drawable.sticker_filled_16,
            R.drawable.sticker_filled_17,
            R.drawable.sticker_filled_18
    };
    private List<Integer> maskResList = new ArrayList<>();
    /**
     * Starts at the first mask, so getSelectedMaskRes works before any tap.
     */
    private int selectedPosition = 0;
    private OnMaskSelectedListener listener;

    public MaskPickerAdapter() {
        for (int maskId : maskResIds) {
            maskResList.add(maskId);
        }
    }

    @Override
    public MaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_mask_layout, parent, false);
        MaskViewHolder maskViewHolder = new MaskViewHolder(itemView);
        // The container and both images are set to the same common_100 square, whatever sizes the
        // item layout declares.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);

        maskViewHolder.previewContainer.getLayoutParams().width = size;
        maskViewHolder.previewContainer.getLayoutParams().height = size;
        maskViewHolder.preview.getLayoutParams().width = size;
        maskViewHolder.preview.getLayoutParams().height = size;
        maskViewHolder.maskPreview.getLayoutParams().width = size;
        maskViewHolder.maskPreview.getLayoutParams().height = size;
        return maskViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MaskViewHolder holder, int position) {
        // The position is captured at bind time, and the listener is replaced on every bind,
        // because holders are recycled.
        holder.preview.setOnClickListener((v) -> {
            selectItem(position, holder, v);
        });
        // Only the selected position shows its flag; a cell updates it only when rebound.
        holder.selectedFlag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        try {
            // With a bitmap, the mask clips it; without one, the mask drawable itself is the
            // preview.
            if (previewBitmap != null) {
                holder.preview.setMaskedBitmap(previewBitmap, maskResList.get(position));
                holder.maskPreview.setMaskRes(maskResList.get(position));
            } else {
                holder.preview.setImageResource(maskResList.get(position));
                holder.maskPreview.setMaskRes(maskResList.get(position));
            }
        } catch (Exception e) {
        }
    }

    private void selectItem(int newPosition, MaskViewHolder holder, View v) {
        selectedPosition = newPosition;
        // Shows the flag only on the tapped holder; other cells change only when they are rebound.
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onMaskSelected(maskResList.get(newPosition), newPosition);
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        this.notifyDataSetChanged();
    }

    public int getSelectedMaskRes() {
        // Returns the drawable ID at the selected position, not the position itself.
        return maskResList.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return maskResList.size();
    }

    public void setOnMaskSelectedListener(OnMaskSelectedListener l) {
        this.listener = l;
    }
}
