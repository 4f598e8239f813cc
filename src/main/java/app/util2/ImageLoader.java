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
import task.Task2;

import java.io.File;
import java.util.Objects;

import m6.r_2;

import r9.c_2;

/**
 * Entry points for image loading. Methods taking a SimpleDraweeView go through one controller
 * path, and methods taking an ImageView go through Glide.
 */
public class ImageLoader {

    /**
     * Every path reports at most once through the callback, and a null callback is allowed. When
     * dataSource.e() is false in f, the callback never fires.
     */
    public static void loadBitmap(String imageUrl, final ImageLoadCallback callback) {
        // Fails right away when c_2.c() is false, without building a request. initFresco treats a
        // true result as the reason to skip setup.
        if (!c_2.c()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        db.b_2 request = db.c_2.u(Uri.parse(imageUrl)).C(true).a();
        c_2.a().c(request, null).subscribe(new com.facebook.datasource.BaseDataSubscriber<j9.a_2<za.c_2>>() {
            @Override
            protected void e(com.facebook.datasource.DataSource<j9.a_2<za.c_2>> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void f(@NonNull com.facebook.datasource.DataSource<j9.a_2<za.c_2>> dataSource) {
                if (!dataSource.e()) {
                    return;
                }
                try {
                    // The try-with-resources closes the reference when this block exits. In the
                    // static branch the callback has already run by then.
                    try (j9.a_2<za.c_2> ref = dataSource.a()) {
                        za.c_2 result = ref.u();
                        // For the za.a_2 result, the work moves to a background thread. For the
                        // za.b_2 result, the bitmap is handed over directly on the thread that
                        // called f.
                        if (result instanceof za.a_2) {
                            final na.c_2 animatedDrawable = ((za.a_2) result).o();
                            ThreadUtils.runInBackground(() -> copyBitmapAndNotify(animatedDrawable, callback));
                        } else if (result instanceof za.b_2) {
                            Bitmap bitmap = ((za.b_2) result).o();
                            Objects.requireNonNull(bitmap);
                            Bitmap result1 = bitmap;
                            if (callback != null) {
                                callback.onSuccess(bitmap);
                            }
                        }
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            // Draws j(0) into a new ARGB_8888 bitmap the size of the drawable. Both outcomes are
            // posted to the UI thread.
            private static void copyBitmapAndNotify(na.c_2 animatedDrawable, final ImageLoadCallback callback) {
                try {
                    Bitmap copy = Bitmap.createBitmap(animatedDrawable.getWidth(), animatedDrawable.getHeight(), Bitmap.Config.ARGB_8888);
                    animatedDrawable.j(0).c(animatedDrawable.getWidth(), animatedDrawable.getHeight(), copy);
                    ThreadUtils.runOnUiThread(() -> notifySuccess(callback, copy));
                } catch (Throwable ex) {
                    ThreadUtils.runOnUiThread(() -> notifyFailure(callback));
                }
            }

            private static void notifySuccess(final ImageLoadCallback callback, Bitmap copy) {
                if (callback != null) {
                    callback.onSuccess(copy);
                }
            }

            private static void notifyFailure(final ImageLoadCallback callback) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, d9.a_2.a());
    }

    /**
     * On any exception the error is logged and default_avatar is used instead.
     */
    private static Drawable createTextAvatar(String text, int cornerRadius) {
        try {
            return z5.a_2.a().e()
                .b().g().a().d(text, ViewUtils.getColorForString(text), cornerRadius);
        } catch (Exception e) {
            Logger.e("ImageLoader", "getAvatarFromText", e);
            return androidx.core.content.ContextCompat.getDrawable(AppContext.getContext(), R.drawable.default_avatar);
        }
    }

    /**
     * Looks in n() first and then in t(). Returns null on a miss, on a null resource, or on any
     * error, including a resource that is not a FileBinaryResource.
     */
    public static File getCachedFile(db.b_2 imageRequest) {
        try {
            a9.d_2 cacheKey = sa.k_2.f().d(imageRequest, AppContext.getContext());
            if (ua.l_2.l().n().e(cacheKey)) {
                com.facebook.binaryresource.BinaryResource resource = ua.l_2.l().n().b(cacheKey);
                if (resource != null) {
                    return ((com.facebook.binaryresource.FileBinaryResource) resource).d();
                }
            } else if (ua.l_2.l().t().e(cacheKey)) {
                com.facebook.binaryresource.BinaryResource resource = ua.l_2.l().t().b(cacheKey);
                if (resource != null) {
                    return ((com.facebook.binaryresource.FileBinaryResource) resource).d();
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * An empty URL returns null without touching the cache.
     */
    public static File getCachedFileFromUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        try {
            return getCachedFile(db.b_2.b(url));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Calling this again is cheap, because it returns as soon as c_2.c() is true. Failures are
     * logged and reported, never thrown.
     */
    public static void initFresco(Context context, i9.d_2 listener) {
        if (c_2.c()) {
            return;
        }
        try {
            // The disk cache named "freso" lives under the app cache directory.
            b9.c_2 config = b9.c_2.m(context)
                .p(context.getCacheDir())
                .o("freso")
                .n();
            ua.i_2.b_2 builder = ua.i_2.J(context)
                    .M(config)
                    .L(true)
                    .O(true);
            if (listener != null) {
                builder.N(listener);
            }
            c_2.d(context, builder.K());
        } catch (Exception e) {
            Logger.e("ImageLoader", "initFresco: ", e);
            CrashReporter.logException(e);
        }
    }

    /**
     * The view's layout width and height are passed as the two cornerRadius arguments.
     * MATCH_PARENT (-1), WRAP_CONTENT (-2) or missing params (0, 0) are all 10 or less, so ta.e_2
     * is skipped.
     */
    public static void loadImageWithFallback(SimpleDraweeView draweeView, String url, String character) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            loadSizedImageWithFallback(draweeView, url, layoutParams.width, layoutParams.height, new Pair<>(true, character));
        } else {
            loadSizedImageWithFallback(draweeView, url, 0, 0, new Pair<>(true, character));
        }
    }

    public static void loadUri(SimpleDraweeView draweeView, Uri imageUri) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            loadUriWithFallback(draweeView, imageUri, layoutParams.width, layoutParams.height, null);
        } else {
            loadUriWithFallback(draweeView, imageUri, 0, 0, null);
        }
    }

    /**
     * A null Uri never starts a request. It shows either a one-letter text avatar or the
     * sticker_bg color.
     */
    public static void loadImageWithController(final SimpleDraweeView draweeView, Uri imageUri,
            final int cornerRadius, final int cornerRadius2, boolean isAutoPlay, final Pair<Boolean, String> fallbackPair) {
        // Runs on every load. This is cheap because initFresco returns early once c_2.c() is true.
        initImageLoader(AppContext.getContext());
        if (imageUri == null) {
            if (fallbackPair != null && fallbackPair.first && !StringUtils.isEmpty(fallbackPair.second)) {
                // The avatar uses the first character of fallbackPair.second. Its radius is
                // cornerRadius / 2, so a width of 96 gives 48.
                draweeView.setImageDrawable(createTextAvatar(fallbackPair.second.substring(0, 1), cornerRadius / 2));
            } else {
                draweeView.setImageResource(R.color.sticker_bg);
            }
            return;
        }

        imageUri = resolveLocalUri(imageUri);
        final db.c_2 requestBuilder = db.c_2.u(imageUri);
        requestBuilder.D(new bb.a_2() {
            @Override
            public void i(db.b_2 request, String callerContext, Throwable throwable,
                    boolean isPrefetch) {
                // Shows the same text avatar as the null-Uri case whenever i fires. Without a
                // usable fallbackPair the view is left unchanged.
                if (fallbackPair != null && fallbackPair.first && !StringUtils.isEmpty(fallbackPair.second)) {
                    draweeView.setImageDrawable(createTextAvatar(fallbackPair.second.substring(0, 1), cornerRadius / 2));
                }
            }
        });
        // ta.e_2 is applied only when both values exceed 10. For example, 100 by 100 applies it,
        // while 0 by 0 does not.
        if (cornerRadius > 10 && cornerRadius2 > 10) {
            requestBuilder.F(new ta.e_2(cornerRadius, cornerRadius2));
        }
        // The view's current controller is passed in through b. Autoplay also requires
        // ConfigLoader's isAlwaysEnabled.
        draweeView.setController(c_2.h()
                .B(requestBuilder.a())
                .y(isAutoPlay && ConfigLoader.getInstance().isAlwaysEnabled())
                .b(draweeView.getController())
                .build());
    }

    public static void loadUriWithFallback(SimpleDraweeView draweeView, Uri imageUri,
            int cornerRadius,
            int cornerRadius2, Pair<Boolean, String> fallbackPair) {
        // Autoplay is always requested on this path.
        loadImageWithController(draweeView, imageUri, cornerRadius, cornerRadius2, true, fallbackPair);
    }

    public static void loadUrlImage(SimpleDraweeView draweeView, String thumb) {
        ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
        if (layoutParams != null) {
            loadSizedImageWithFallback(draweeView, thumb, layoutParams.width, layoutParams.height, null);
        } else {
            loadSizedImageWithFallback(draweeView, thumb, 0, 0, null);
        }
    }

    public static void loadSizedImage(SimpleDraweeView draweeView, String url, int cornerRadius,
            int cornerRadius2) {
        // An empty URL goes down the null-Uri placeholder path.
        if (StringUtils.isEmpty(url)) {
            loadUriWithFallback(draweeView, null, cornerRadius, cornerRadius2, null);
            return;
        }
        loadUriWithFallback(draweeView, UriUtils.parseUri(url), cornerRadius, cornerRadius2, null);

    }

    public static void loadSizedImageWithFallback(SimpleDraweeView draweeView, String url,
            int cornerRadius, int cornerRadius2, Pair<Boolean, String> fallbackPair) {
        if (StringUtils.isEmpty(url)) {
            loadUriWithFallback(draweeView, null, cornerRadius, cornerRadius2, fallbackPair);
            return;
        }
        loadUriWithFallback(draweeView, UriUtils.parseUri(url), cornerRadius, cornerRadius2, fallbackPair);

    }

    public static Uri resolveLocalUri(Uri imageUri) {
        try {
            if (!URLUtil.isNetworkUrl(imageUri.toString())) {
                return imageUri;
            }
            String lastPathSegment = imageUri.getLastPathSegment();
            // Keeps only the text after the last slash. For example, "a/b.png" becomes "b.png".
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
        m6.i_2 transitionOptions = new m6.i_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(url)
                .V(transitionOptions)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideImageWithPlaceholder(ImageView draweeView, String url, int placeholder) {
        m6.i_2 transitionOptions = new m6.i_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(url)
                .Z(placeholder)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideImageWithRadius(ImageView draweeView, String url, int radius, int placeholder) {
        m6.i_2 transitionOptions = new m6.i_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(url)
                .V(new m6.z_2(IoUtils.dpToPx(radius)))
                .Z(placeholder)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .into(draweeView);
    }

    /**
     * The radius is used as given here. loadGlideImageWithRadius converts its radius with
     * IoUtils.dpToPx first.
     */
    public static void loadGlideImageWithListener(ImageView draweeView, String url, v6.h_2<Drawable> listener, int radius) {
        m6.k_2 transitionOptions = new m6.k_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(url)
                .V(transitionOptions)
                .Z(R.color.sticker_bg)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .V(new m6.z_2(radius))
                .A0(listener)
                .into(draweeView);
    }

    public static void loadGlideUri(ImageView draweeView, Uri uri) {
        r_2 transitionOptions = new r_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(uri)
                .V(transitionOptions)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .into(draweeView);
    }

    public static void loadGlideUrl(ImageView draweeView, String url) {
        r_2 transitionOptions = new r_2();
        com.bumptech.glide.Glide.t(draweeView.getContext())
                .load(url)
                .V(transitionOptions)
                .W(c6.k_2.class, new c6.n_2(transitionOptions))
                .into(draweeView);
    }

    public static void clearImageCache() {
        // Posting with zero delay runs c_2.a().b() on the UI thread after the caller has returned.
        ThreadUtils.runOnUiThreadDelayed(new Task2() {
            @Override
            public void run() {
                c_2.a().b();
            }
        }, 0L);
    }

    public static void initImageLoader(Context context) {
        i9.d_2 requestListener = FrescoInitializer.getRequestListener();
        initFresco(context, requestListener);
    }

    public static void loadSizedUri(SimpleDraweeView draweeView, Uri imageUri, int cornerRadius, int cornerRadius2) {
        loadUriWithFallback(draweeView, imageUri, cornerRadius, cornerRadius2, null);
    }
}
