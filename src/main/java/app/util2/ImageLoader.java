/*
 * Loads images into views and bitmaps through Fresco, plus Glide helpers for plain ImageViews. The
 * other SimpleDraweeView entry points funnel through loadUriWithFallback into
 * loadImageWithController. That method makes sure Fresco is initialized and swaps a network URL
 * for a local file when LocalImageStore has one. It then applies resize and autoplay options and
 * installs a controller, falling back to a text avatar or a background colour. loadBitmap fetches
 * a decoded image straight from the pipeline and reports a Bitmap through a callback, and it fails
 * at once when initFresco has not run.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.amulyakhare.textdrawable.TextDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.initializer.FrescoInitializer;

import app.config.ConfigLoader;
import app.image.ImageLoadCallback;
import core.AppContext;
import logging.Logger;
import storage.LocalImageStore;
import task.Task;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {

    /**
     * Every path reports at most once through the callback, and a null callback is allowed. When
     * dataSource.isFinished() is false in onNewResultImpl, the callback never fires.
     */
    public static void loadBitmap(String imageUrl, final ImageLoadCallback callback) {
        // Fails right away when Fresco.hasBeenInitialized() is false, without building a request. initFresco treats a
        // true result as the reason to skip setup.
        if (!Fresco.hasBeenInitialized()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // The URL string is parsed as is, and progressive rendering is enabled on the request.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build();
        // CallerThreadExecutor runs the subscriber methods on whatever thread the data source
        // delivers on, so the static-bitmap success callback may not be on the UI thread.
        Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            protected void onNewResultImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                try {
                    // The try-with-resources closes ref when this block ends, whichever branch
                    // ran. A null result makes ref.get() throw, which the outer catch turns into
                    // onFailed.
                    try (CloseableReference<CloseableImage> ref = dataSource.getResult()) {
                        CloseableImage result = ref.get();
                        // For an animated result, the work moves to a background thread. For the
                        // static bitmap, the bitmap is handed over directly on the thread that
                        // called onNewResultImpl.
                        if (result instanceof CloseableAnimatedImage) {
                            final AnimatedImage animatedDrawable = ((CloseableAnimatedImage) result).getImage();
                            // The clone keeps the animated image alive after ref is closed at the
                            // end of the try block. The background task releases it in its
                            // finally, after the frame has been copied.
                            final CloseableReference<CloseableImage> bgRef = ref.clone();
                            ThreadUtils.runInBackground(() -> {
                                try {
                                    copyBitmapAndNotify(animatedDrawable, callback);
                                } finally {
                                    CloseableReference.closeSafely(bgRef);
                                }
                            });
                        } else if (result instanceof CloseableStaticBitmap) {
                            Bitmap bitmap = ((CloseableStaticBitmap) result).getUnderlyingBitmap();
                            // A null underlying bitmap throws here, and the outer catch reports it
                            // as onFailed.
                            Objects.requireNonNull(bitmap);
                            if (callback != null) {
                                callback.onSuccess(bitmap);
                            }
                        }
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            // Draws frame 0 into a new ARGB_8888 bitmap the size of the drawable. Both outcomes are
            // posted to the UI thread.
            private void copyBitmapAndNotify(AnimatedImage animatedDrawable, final ImageLoadCallback callback) {
                try {
                    // Zero or negative dimensions make createBitmap throw, which posts a failure
                    // instead of a success.
                    Bitmap copy = Bitmap.createBitmap(animatedDrawable.getWidth(), animatedDrawable.getHeight(), Bitmap.Config.ARGB_8888);
                    AnimatedImageFrame frame = animatedDrawable.getFrame(0);
                    try {
                        frame.renderFrame(animatedDrawable.getWidth(), animatedDrawable.getHeight(), copy);
                    } finally {
                        // Disposing in finally frees the frame even when renderFrame throws.
                        frame.dispose();
                    }
                    ThreadUtils.runOnUiThread(() -> notifySuccess(callback, copy));
                } catch (Throwable ex) {
                    ThreadUtils.runOnUiThread(() -> notifyFailure(callback));
                }
            }

            private void notifySuccess(final ImageLoadCallback callback, Bitmap copy) {
                if (callback != null) {
                    callback.onSuccess(copy);
                }
            }

            private void notifyFailure(final ImageLoadCallback callback) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * cornerRadius is passed straight to buildRoundRect. The fill colour comes from
     * ViewUtils.getColorForString for the given text.
     */
    private static Drawable createTextAvatar(String text, int cornerRadius) {
        try {
            return TextDrawable.builder().beginConfig()
                .bold().toUpperCase().endConfig().buildRoundRect(text, ViewUtils.getColorForString(text), cornerRadius);
        } catch (Exception e) {
            // Any builder failure is logged and replaced by the default avatar drawable, so
            // callers never receive an exception from here.
            Logger.e("ImageLoader", "getAvatarFromText", e);
            return androidx.core.content.ContextCompat.getDrawable(AppContext.getContext(), R.drawable.default_avatar);
        }
    }

    /**
     * Looks in the main file cache first and then in the small image one. Returns null on a miss, on a null resource, or on any
     * error, including a resource that is not a FileBinaryResource.
     */
    public static File getCachedFile(ImageRequest imageRequest) {
        try {
            // The key is the encoded-image cache key built for this request and the app context.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, AppContext.getContext());
            // The small image cache is checked only when the main cache lacks the key. A
            // main-cache hit whose resource is null returns null without trying the small one.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    return ((FileBinaryResource) resource).getFile();
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static File getCachedFileFromUrl(String url) {
        // A URL that StringUtils.isEmpty reports as empty returns null without touching Fresco.
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        try {
            // Errors from building the request are caught here. Lookup errors are already caught
            // inside getCachedFile.
            return getCachedFile(ImageRequest.fromUri(url));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Calling this again is cheap, because it returns as soon as Fresco.hasBeenInitialized() is true. Failures are
     * logged and reported, never thrown.
     */
    public static void initFresco(Context context, MemoryTrimmableRegistry listener) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            // The main disk cache lives in a directory named "freso" under the app's cache
            // directory.
            DiskCacheConfig config = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("freso")
                .build();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setMainDiskCacheConfig(config)
                    .setDownsampleEnabled(true)
                    .setResizeAndRotateEnabledForNetwork(true)
                    // Encoded bytes in Java ByteBuffers: the default native chunks need Fresco's
                    // native library, which a host without it (Robolectric) cannot load.
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            // A null registry leaves Fresco's default memory-trim registry in place.
            if (listener != null) {
                builder.setMemoryTrimmableRegistry(listener);
            }
            Fresco.initialize(context, builder.build());
        } catch (Exception e) {
            // Initialization errors are logged and sent to Crashlytics. Fresco then stays
            // uninitialized, so the next call tries again.
            Logger.e("ImageLoader", "initFresco: ", e);
            CrashReporter.logException(e);
        }
    }

    /**
     * The view's layout width and height are passed as the width and height arguments.
     * MATCH_PARENT (-1), WRAP_CONTENT (-2) or missing params (0, 0) are all 10 or less, so the
     * resize is skipped.
     */
    public static void loadImageWithFallback(SimpleDraweeView draweeView, String url, String character) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            // Passing true with the character turns on the text-avatar fallback for a missing URL
            // or a failed request.
            loadSizedImageWithFallback(draweeView, url, layoutParams.width, layoutParams.height, new Pair<>(true, character));
        } else {
            loadSizedImageWithFallback(draweeView, url, 0, 0, new Pair<>(true, character));
        }
    }

    public static void loadUri(SimpleDraweeView draweeView, Uri imageUri) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            // With no fallback pair, a null Uri shows the sticker_bg colour and a failed request
            // leaves the view as it was.
            loadUriWithFallback(draweeView, imageUri, layoutParams.width, layoutParams.height, null);
        } else {
            loadUriWithFallback(draweeView, imageUri, 0, 0, null);
        }
    }

    public static void loadImageWithController(final SimpleDraweeView draweeView, Uri imageUri,
            final int width, final int height, boolean isAutoPlay, final Pair<Boolean, String> fallbackPair) {
        // Runs on every load. This is cheap because initFresco returns early once Fresco is initialized.
        initImageLoader(AppContext.getContext());
        if (imageUri == null) {
            if (fallbackPair != null && fallbackPair.first && !StringUtils.isEmpty(fallbackPair.second)) {
                // The avatar uses the first character of fallbackPair.second. Its radius is
                // width / 2, so a width of 96 gives 48.
                draweeView.setImageDrawable(createTextAvatar(fallbackPair.second.substring(0, 1), width / 2));
            } else {
                // Without a usable fallback pair, the view is filled with the sticker_bg colour
                // resource.
                draweeView.setImageResource(R.color.sticker_bg);
            }
            return;
        }

        imageUri = resolveLocalUri(imageUri);
        final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
        requestBuilder.setRequestListener(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest request, String callerContext, Throwable throwable,
                    boolean isPrefetch) {
                // Shows the same text avatar as the null-Uri case whenever the request fails. Without a
                // usable fallbackPair the view is left unchanged.
                if (fallbackPair != null && fallbackPair.first && !StringUtils.isEmpty(fallbackPair.second)) {
                    // The view is changed only on the UI thread, so the avatar is posted there
                    // from the listener.
                    ThreadUtils.runOnUiThread(() -> draweeView.setImageDrawable(
                            createTextAvatar(fallbackPair.second.substring(0, 1), width / 2)));
                }
            }
        });
        // The resize is applied only when both values exceed 10. For example, 100 by 100 applies it,
        // while 0 by 0 does not.
        if (width > 10 && height > 10) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        // The view's current controller is passed in as the old controller. Autoplay also requires
        // ConfigLoader's isAlwaysEnabled.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setAutoPlayAnimations(isAutoPlay && ConfigLoader.getInstance().isAlwaysEnabled())
                .setOldController(draweeView.getController())
                .build());
    }

    public static void loadUriWithFallback(SimpleDraweeView draweeView, Uri imageUri,
            int width,
            int height, Pair<Boolean, String> fallbackPair) {
        // Autoplay is requested for every load through this path, subject to the ConfigLoader
        // check in loadImageWithController.
        loadImageWithController(draweeView, imageUri, width, height, true, fallbackPair);
    }

    public static void loadUrlImage(SimpleDraweeView draweeView, String thumb) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            // Loads with no fallback, so a missing URL shows the sticker_bg colour.
            loadSizedImageWithFallback(draweeView, thumb, layoutParams.width, layoutParams.height, null);
        } else {
            loadSizedImageWithFallback(draweeView, thumb, 0, 0, null);
        }
    }

    public static void loadSizedImage(SimpleDraweeView draweeView, String url, int width,
            int height) {
        // An empty URL is sent on as a null Uri, which takes the no-image branch instead of
        // parsing.
        if (StringUtils.isEmpty(url)) {
            loadUriWithFallback(draweeView, null, width, height, null);
            return;
        }
        loadUriWithFallback(draweeView, UriUtils.parseUri(url), width, height, null);

    }

    public static void loadSizedImageWithFallback(SimpleDraweeView draweeView, String url,
            int width, int height, Pair<Boolean, String> fallbackPair) {
        if (StringUtils.isEmpty(url)) {
            loadUriWithFallback(draweeView, null, width, height, fallbackPair);
            return;
        }
        loadUriWithFallback(draweeView, UriUtils.parseUri(url), width, height, fallbackPair);

    }

    /**
     * Returns the given Uri unchanged unless a local file is found. Any error, including a null
     * Uri, is logged and the input is returned.
     */
    public static Uri resolveLocalUri(Uri imageUri) {
        try {
            // Non-network Uris such as file or content ones need no lookup.
            if (!URLUtil.isNetworkUrl(imageUri.toString())) {
                return imageUri;
            }
            String lastPathSegment = imageUri.getLastPathSegment();
            // Keeps only the text after the last slash in the segment. For example, "a/b.webp"
            // becomes "/b.webp" and then "b.webp".
            if (StringUtils.containsAny(lastPathSegment, "/")) {
                lastPathSegment = lastPathSegment.substring(lastPathSegment.lastIndexOf("/"));
                lastPathSegment = lastPathSegment.replace("/", "");
            }
            String path = LocalImageStore.findLocalPath(lastPathSegment);
            if (!StringUtils.isEmpty(path)) {
                String str = "file://" + path;
                Logger.d("ImageLoader", "transformImageUri: hit local success");
                imageUri = Uri.parse(str);
            }
        } catch (Throwable ex) {
            Logger.e("ImageLoader", "transformImageUri: ", ex);
        }
        return imageUri;
    }

    public static void loadGlideImage(ImageView draweeView, String url) {
        // The same CenterCrop is applied to static images and, through WebpDrawableTransformation,
        // to animated WebP drawables. optionalTransform skips resource types it has no
        // transformation for instead of failing.
        CenterCrop transitionOptions = new CenterCrop();
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(url)
                .optionalTransform(transitionOptions)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideImageWithPlaceholder(ImageView draweeView, String url, int placeholder) {
        CenterCrop transitionOptions = new CenterCrop();
        // Only WebP drawables get CenterCrop here, while other images keep Glide's default
        // handling. The placeholder is a resource id.
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(url)
                .placeholder(placeholder)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideImageWithRadius(ImageView draweeView, String url, int radius, int placeholder) {
        CenterCrop transitionOptions = new CenterCrop();
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(url)
                .optionalTransform(new RoundedCorners(IoUtils.dpToPx(radius)))
                .placeholder(placeholder)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideImageWithListener(ImageView draweeView, String url, RequestListener<Drawable> listener, int radius) {
        CircleCrop transitionOptions = new CircleCrop();
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(url)
                .optionalTransform(transitionOptions)
                .placeholder(R.color.sticker_bg)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .optionalTransform(new RoundedCorners(radius))
                .listener(listener)
                .into(draweeView);
    }

    public static void loadGlideUri(ImageView draweeView, Uri uri) {
        // FitCenter scales the image to fit inside the view without cropping. It is used for both
        // static and WebP images.
        FitCenter transitionOptions = new FitCenter();
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(uri)
                .optionalTransform(transitionOptions)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideUrl(ImageView draweeView, String url) {
        FitCenter transitionOptions = new FitCenter();
        com.bumptech.glide.Glide.with(draweeView.getContext())
                .load(url)
                .optionalTransform(transitionOptions)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transitionOptions))
                .into(draweeView);
    }

    public static void clearImageCache() {
        // Posting with zero delay clears the memory caches on the UI thread after the caller has returned.
        ThreadUtils.runOnUiThreadDelayed(new Task() {
            @Override
            public void run() {
                // Only the memory caches are cleared. Files in the disk caches remain.
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        }, 0L);
    }

    public static void initImageLoader(Context context) {
        // The registry from FrescoInitializer is handed to initFresco, which returns at once once
        // Fresco is set up.
        MemoryTrimmableRegistry trimmableRegistry = FrescoInitializer.getMemoryTrimmableRegistry();
        initFresco(context, trimmableRegistry);
    }

    public static void loadSizedUri(SimpleDraweeView draweeView, Uri imageUri, int width, int height) {
        // Loads with no fallback, so a null Uri shows the sticker_bg colour.
        loadUriWithFallback(draweeView, imageUri, width, height, null);
    }
}
