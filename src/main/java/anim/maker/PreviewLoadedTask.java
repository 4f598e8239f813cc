package anim.maker;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.binaryresource.a_2;

import task.UiTask;
import app.util2.StringUtils;

import sa.k_2;

import ua.l_2;

/**
 * Resolves the file behind the loaded preview into cachedFile, records whether it is animated,
 * then enables Done.
 */
class PreviewLoadedTask extends UiTask {
    final Animatable animatable;
    final PreviewControllerListener listener;

    @Override
    public void execute() {
        listener.task.fragment.previewLoading.setVisibility(View.GONE);
        // A detached fragment hides the spinner but leaves Done disabled.
        if (listener.task.fragment.getContext() == null) {
            return;
        }
        // 使用fresco获取缓存文件
        AnimMakerFragment animMakerFragment = listener.task.fragment;
        animMakerFragment.fetchImageFile(listener.request);

        k_2 cacheKeyFactory = k_2.f();
        a9.d_2 cachedRequest = cacheKeyFactory.d(listener.request, listener.task.fragment.getContext());
        // Two caches are checked in turn; the first hit sets cachedFile.
        if (l_2.l().n().e(cachedRequest)) {
            a_2 resource = l_2.l().n().b(cachedRequest);
            if (resource != null) {
                com.facebook.binaryresource.b_2 fileResource = (com.facebook.binaryresource.b_2) resource;
                listener.task.fragment.cachedFile = fileResource.d();
            }
        } else if (l_2.l().t().e(cachedRequest)) {
            a_2 resource = l_2.l().t().b(cachedRequest);
            if (resource != null) {
                com.facebook.binaryresource.b_2 fileResource = (com.facebook.binaryresource.b_2) resource;
                listener.task.fragment.cachedFile = fileResource.d();
            }
        }

        // http paths always re-fetch into a temp file, replacing any cache hit; other paths
        // re-fetch only when no cache hit was found.
        if (StringUtils.startsWith(listener.task.path, "http")
                || listener.task.fragment.cachedFile == null) {
            animMakerFragment = listener.task.fragment;
            animMakerFragment.cachedFile = animMakerFragment.fetchImageFile(listener.request);
        }
        // Animated previews take the byte path at export, even for http sources.
        listener.task.fragment.isLocalSource = animatable != null;

        listener.task.fragment.setDoneEnabled(true);
    }

    PreviewLoadedTask(PreviewControllerListener previewControllerListener, Animatable animatable) {
        this.listener = previewControllerListener;
        this.animatable = animatable;
    }
}
