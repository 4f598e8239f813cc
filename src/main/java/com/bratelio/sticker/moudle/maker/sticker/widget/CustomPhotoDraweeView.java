/*
 * Loads a picture through Fresco and keeps its decoded width and height once the final image
 * arrives. The picture is fitted whole by FIT_CENTER, and onDraw then scales the drawing around
 * the view's centre. setPhotoUri clears the stored size and scale before each load. Because of
 * that, getCropScale returns 1 until the new picture has been set, and only then does
 * setScale(getCropScale(), …) zoom to it.
 */
package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The picture being chosen, shown whole in a square; its scale toggles between 1 and the crop
 * scale, at which the picture's short side fills the square. The scale is drawn into the view's
 * own content, so a capture of the view (its drawing cache) holds what it shows.
 */
public class CustomPhotoDraweeView extends SimpleDraweeView {
    private int imageWidth;
    private int imageHeight;
    /**
     * Read on every draw; 1 draws the picture exactly as FIT_CENTER places it.
     */
    private float scale = 1;

    public CustomPhotoDraweeView(Context context) {
        super(context);
        // getCropScale's ratio only fills the square when the picture starts out fitted whole like
        // this.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public CustomPhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setPhotoUri(Uri uri) {
        // Cleared so the previous picture's ratio is not used while the new one loads.
        imageWidth = 0;
        imageHeight = 0;
        setScale(1, false);
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // With no image info the size stays 0, so the crop scale stays 1.
                        if (info != null) {
                            imageWidth = info.getWidth();
                            imageHeight = info.getHeight();
                        }
                    }
                })
                .build());
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale, boolean animate) {
        if (!animate) {
            this.scale = scale;
            invalidate();
            return;
        }
        // Animates over 200 ms from the scale currently drawn to the target, redrawing on each
        // frame.
        ValueAnimator animator = ValueAnimator.ofFloat(this.scale, scale).setDuration(200);
        animator.addUpdateListener(a -> {
            this.scale = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // Scaling about the centre grows the picture equally on each side, and the view's bounds
        // cut off what overflows.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    public float getCropScale() {
        // Returns no zoom while the size is unknown.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 1;
        }
        // For a 400×300 picture the result is 400/300 ≈ 1.33, which stretches the fitted 300 side
        // to fill the square.
        return (float) Math.max(imageWidth, imageHeight) / Math.min(imageWidth, imageHeight);
    }
}
