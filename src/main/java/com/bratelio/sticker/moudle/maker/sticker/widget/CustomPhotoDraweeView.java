package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The picture being chosen, shown whole in a square; its scale toggles between 1 and the crop
 * scale, at which the picture's short side fills the square.
 */
public class CustomPhotoDraweeView extends SimpleDraweeView {
    private int imageWidth;
    private int imageHeight;

    public CustomPhotoDraweeView(Context context) {
        super(context);
    }

    public CustomPhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoUri(Uri uri) {
        imageWidth = 0;
        imageHeight = 0;
        setScale(1, false);
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (info != null) {
                            imageWidth = info.getWidth();
                            imageHeight = info.getHeight();
                        }
                    }
                })
                .build());
    }

    public float getScale() {
        return getScaleX();
    }

    public void setScale(float scale, boolean animate) {
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    public float getCropScale() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 1;
        }
        return (float) Math.max(imageWidth, imageHeight) / Math.min(imageWidth, imageHeight);
    }
}
