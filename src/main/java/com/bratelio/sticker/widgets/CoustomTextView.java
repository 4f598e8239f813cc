package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a text sticker: the glyphs are drawn with a white outline behind their fill, so the
 * text stays readable on any background. The outline follows the text size.
 */
public class CoustomTextView extends AppCompatTextView {
    private float strokeWidth;

    public CoustomTextView(Context context) {
        this(context, null);
    }

    public CoustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshStyle();
    }

    /**
     * Recomputes the outline from the current text size; call it after the typeface or size
     * changes.
     */
    public void refreshStyle() {
        strokeWidth = Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()), getTextSize() / 8f);
        int pad = (int) Math.ceil(strokeWidth);
        setPadding(pad, pad, pad, pad);
        invalidate();
    }

    /**
     * Takes the other view's text, font, size, colour, gravity and tag.
     */
    public void copyFrom(CoustomTextView other) {
        setTypeface(other.getTypeface());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, other.getTextSize());
        setTextColor(other.getCurrentTextColor());
        setGravity(other.getGravity());
        setText(other.getText());
        setTag(other.getTag());
        refreshStyle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(style);
            paint.setStrokeWidth(0);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
