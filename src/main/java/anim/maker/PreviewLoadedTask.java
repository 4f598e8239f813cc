/*
 * Finishes a successful preview load on the UI thread. It hides the indicator, looks up the
 * request in Fresco's main disk cache and then its small-image disk cache to set the fragment's
 * cachedFile, and falls back to a temp copy from fetchImageFile. It then records whether the image
 * is animated and enables done. Export later reads cachedFile and isLocalSource.
 */
package anim.maker;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import task.UiTask;
import app.util2.StringUtils;

class PreviewLoadedTask extends UiTask {
    final Animatable animatable;
    final PreviewControllerListener listener;

    @Override
    public void execute() {
        listener.task.fragment.previewLoading.setVisibility(View.GONE);
        // A detached fragment stops here, and done stays disabled.
        if (listener.task.fragment.getContext() == null) {
            return;
        }
        // 使用fresco获取缓存文件
        AnimMakerFragment animMakerFragment = listener.task.fragment;
        animMakerFragment.fetchImageFile(listener.request);

        DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        CacheKey cachedRequest = cacheKeyFactory.getEncodedCacheKey(listener.request, listener.task.fragment.getContext());
        // The main cache is checked before the small-image cache; a hit in either gives the cached
        // file directly.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cachedRequest)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cachedRequest);
            if (resource != null) {
                FileBinaryResource fileResource = (FileBinaryResource) resource;
                listener.task.fragment.cachedFile = fileResource.getFile();
            }
        } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cachedRequest)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cachedRequest);
            if (resource != null) {
                FileBinaryResource fileResource = (FileBinaryResource) resource;
                listener.task.fragment.cachedFile = fileResource.getFile();
            }
        }

        // http paths always get a fresh temp copy, replacing any cache hit; other paths get one
        // only when no cache hit was found.
        if (StringUtils.startsWith(listener.task.path, "http")
                || listener.task.fragment.cachedFile == null) {
            animMakerFragment = listener.task.fragment;
            animMakerFragment.cachedFile = animMakerFragment.fetchImageFile(listener.request);
        }
        // Fresco passes an animatable only for animated images, so this flags animated previews
        // for byte-level export.
        listener.task.fragment.isLocalSource = animatable != null;

        listener.task.fragment.setDoneEnabled(true);
    }

    PreviewLoadedTask(PreviewControllerListener previewControllerListener, Animatable animatable) {
        this.listener = previewControllerListener;
        this.animatable = animatable;
    }
}
