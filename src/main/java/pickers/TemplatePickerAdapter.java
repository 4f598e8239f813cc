/*
 * Adapter for a RecyclerView of nine sticker layout styles. Each cell shows the preview bitmap, or
 * grey if there is none, under a TextTemplate view scaled to fit the cell. A tap stores the
 * position and passes the chosen style to the listener. setPreviewBitmap rebinds every cell.
 */
package pickers;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;

import app.sticker.layout.StickerLayoutStyle;

import java.util.ArrayList;
import java.util.List;

public class TemplatePickerAdapter extends RecyclerView.Adapter<TemplatePickerAdapter.TemplateViewHolder> {
    static class TemplateViewHolder extends RecyclerView.ViewHolder {

        View previewContainer;
        ImageView preview;
        TextTemplate templatePreview;
        View selectedFlag;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            templatePreview = itemView.findViewById(R.id.template);
            previewContainer = itemView.findViewById(R.id.preview_container);
        }
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(StickerLayoutStyle layoutStyle, int position);
    }

    private Bitmap previewBitmap;
    /**
     * The order here gives each style its position, which indexOfTemplateType and the listener
     * rely on.
     */
    private List<StickerLayoutStyle> templateTypes = new ArrayList<>();
    /**
     * Starts at the first style before any tap.
     */
    private int selectedPosition = 0;
    private OnTemplateSelectedListener listener;

    public TemplatePickerAdapter() {
        templateTypes.add(StickerLayoutStyle.T1_T_B);
        templateTypes.add(StickerLayoutStyle.T1_T_T);
        templateTypes.add(StickerLayoutStyle.T2_T_TB);
        templateTypes.add(StickerLayoutStyle.T1_T_T_B);
        templateTypes.add(StickerLayoutStyle.T1_T_B_B);
        templateTypes.add(StickerLayoutStyle.T2_T_TB_B);
        templateTypes.add(StickerLayoutStyle.T1_B_T);
        templateTypes.add(StickerLayoutStyle.T1_B_B);
        templateTypes.add(StickerLayoutStyle.T2_B_TB);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_template_layout, parent, false);
        TemplateViewHolder viewHolder = new TemplateViewHolder(itemView);
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        viewHolder.previewContainer.getLayoutParams().width = size;
        viewHolder.previewContainer.getLayoutParams().height = size;
        viewHolder.preview.getLayoutParams().width = size;
        viewHolder.preview.getLayoutParams().height = size;
        // The template keeps its own layout size and is shrunk or grown to the cell. Example: a
        // 300 px cell and a 600 px template width give scale 0.5.
        float scale = (float) size / viewHolder.templatePreview.getLayoutParams().width;
        viewHolder.templatePreview.setScaleX(scale);
        viewHolder.templatePreview.setScaleY(scale);
        // Runs once per holder, after scaling; binding only changes the type.
        viewHolder.templatePreview.setupPreview();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        // Set on every bind because recycled holders keep the previous style.
        holder.templatePreview.setType(templateTypes.get(position));
        holder.preview.setOnClickListener((v) -> {
            selectItem(position, holder, v);
        });
        holder.selectedFlag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        if (previewBitmap != null) {
            holder.preview.setImageBitmap(previewBitmap);
        } else {
            // Without a bitmap, each cell is filled with the grey color.
            holder.preview.setImageResource(R.color.grey);
        }
    }

    @Override
    public int getItemCount() {
        return templateTypes.size();
    }

    private void selectItem(int newPosition, TemplateViewHolder holder, View v) {
        selectedPosition = newPosition;
        // Only the tapped holder shows its flag here; other cells update when they are rebound.
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onTemplateSelected(templateTypes.get(newPosition), newPosition);
        }
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener l) {
        this.listener = l;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        // Rebinds every cell so all previews show the new bitmap.
        this.notifyDataSetChanged();
    }

    public int indexOfTemplateType(StickerLayoutStyle layoutStyle) {
        // A style that is not in the list maps to 0, the first template, rather than -1.
        if (!templateTypes.contains(layoutStyle)) {
            return 0;
        }
        return templateTypes.indexOf(layoutStyle);
    }
}
