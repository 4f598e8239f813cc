/*
 * RecyclerView adapter for a palette of colour dots drawn by its own DotView. setColors loads the
 * paints, each holder draws one per position, and a tap moves the single selection, redraws the
 * two affected dots and reports the paint and position to the listener. The selection is one
 * index, -1 before any tap.
 */
package palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.GradientPaint;

/**
 * A row of colour dots, each a solid colour or a gradient; tapping one selects it (it gets a ring)
 * and hands its paint and position to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    public enum ColorType {
        ANIM
    }

    public interface ColorListener {
        void onColorSelected(GradientPaint paint, int position);
    }

    private final List<GradientPaint> colors = new ArrayList<>();
    private ColorListener listener;
    private int selected = -1;

    /**
     * The type names the palette's use; the text editors' colours are all of type ANIM.
     */
    public ColorAdapter(ColorType type) {
    }

    public void setColors(List<? extends GradientPaint> colors) {
        this.colors.clear();
        // The paints are copied into this adapter's own list, so later changes to the caller's
        // list show only after another setColors.
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each dot is a 40dp square view built in code.
        int size = IoUtils.dp2px(40);
        DotView dot = new DotView(parent.getContext());
        dot.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ColorHolder(dot);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.dot.paint = colors.get(position);
        holder.dot.setSelected(position == selected);
        holder.dot.invalidate();
        holder.dot.setOnClickListener(v -> {
            // The position is read at tap time, since the one bound may have shifted; NO_POSITION
            // means the item is leaving, so the tap is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selected;
            selected = pos;
            // Both the old and new items are rebound so the ring moves: with 2 selected, tapping 5
            // redraws 2 without and 5 with a ring.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onColorSelected(colors.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final DotView dot;

        ColorHolder(DotView dot) {
            super(dot);
            this.dot = dot;
        }
    }

    static class DotView extends View {
        /**
         * Paints are made once and reused on every draw.
         */
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        GradientPaint paint;

        DotView(Context context) {
            super(context);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(IoUtils.dp2px(2));
            ring.setColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (paint == null || paint.getColors() == null) {
                return;
            }
            // Radius from the shorter side: for a 40dp dot r is 20dp, so the fill has radius 14dp
            // and the ring 18dp.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            if (paint.isGradient()) {
                fill.setShader(paint.createGradient(getWidth(), getHeight()));
            } else {
                // The shader is cleared for a solid colour because the fill paint may still hold a
                // gradient from an earlier bind.
                fill.setShader(null);
                fill.setColor(paint.getStartColor());
            }
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, fill);
            if (isSelected()) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.9f, ring);
            }
        }
    }
}
