/*
 * Starts loading the editor preview on the UI thread. It shows the loading indicator and disables
 * done, then builds a Fresco controller for the path, optionally with a low-resolution image shown
 * first, and installs it on previewImage. PreviewControllerListener later reports the outcome, and
 * PreviewLoadedTask or PreviewFailedTask finishes the work.
 */
package anim.maker;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.config.ConfigLoader;
import logging.Logger;
import task.UiTask;
import app.util2.UriUtils;
import app.util2.StringUtils;

class PreviewImageTask extends UiTask {
    final AnimMakerFragment fragment;
    final String path;
    final String lowResPath;

    @Override
    public void execute() {
        Logger.debug("AnimMakerFragment", "previewImage: path=" + path);
        fragment.previewLoading.setVisibility(View.VISIBLE);
        fragment.setDoneEnabled(false);
        // An empty path returns here, leaving the indicator visible and done disabled.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // set preview image
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(path));
        ImageRequest imageRequest = (StringUtils.startsWith(path, "file://") ? request.disableDiskCache().disableMemoryCache() : request).build();


        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        if (!StringUtils.isEmpty(lowResPath)) {
            // Parsed directly with Uri.parse, unlike the main path, which goes through UriUtils.
            ImageRequestBuilder content = ImageRequestBuilder.newBuilderWithSource(Uri.parse(lowResPath));
            ImageRequest contentLowRequest = content.build();
            builder.setLowResImageRequest(contentLowRequest);
        }
        // Autoplay comes from config, and the previous controller is reused. The listener keeps
        // imageRequest for later cache lookups.
        AbstractDraweeController controller = builder
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(ConfigLoader.getInstance().isAutoPlayEnabled())
                .setOldController(fragment.previewImage.getController())
                .setControllerListener(new PreviewControllerListener(this, imageRequest))
                .build();

        fragment.previewImage.setController(controller);
    }

    PreviewImageTask(AnimMakerFragment animMakerFragment, String path, String lowResPath) {
        this.fragment = animMakerFragment;
        this.path = path;
        this.lowResPath = lowResPath;
    }
}
