package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image whose height is its width times the ratio; a ratio of 0 or less leaves the height as
 * laid out.
 */
public class RectSimpleDraweeView extends SimpleDraweeView {
    private float ratio;

    public RectSimpleDraweeView(Context context) {
        super(context);
    }

    public RectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
