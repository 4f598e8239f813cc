/*
 * Fresco listener for the preview controller built by PreviewImageTask. Each outcome is queued as
 * a UI task: a final image goes to PreviewLoadedTask with its animatable, which is null for still
 * images, and a failure goes to PreviewFailedTask. The request is kept for later cache lookups.
 */
package anim.maker;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import app.util2.ThreadUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

class PreviewControllerListener extends BaseControllerListener<ImageInfo> {
    final PreviewImageTask task;
    final ImageRequest request;

    PreviewControllerListener(PreviewImageTask previewImageTask, ImageRequest imageRequest) {
        this.task = previewImageTask;
        this.request = imageRequest;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        ThreadUtils.runUiTask(new PreviewLoadedTask(this, animatable), 0L, 0L);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        ThreadUtils.runUiTask(new PreviewFailedTask(this), 0L, 0L);
    }
}
