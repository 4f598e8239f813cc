/*
 * Wraps WebView for ad pages. It enables JavaScript, DOM storage and an application cache, and
 * reports load start, finish, error and attach-time visibility to an optional AdListener. Each
 * page start posts a 30-second timeout on Const.HANDLER that reports error -1001 if the page has
 * not finished. The pageLoaded and loadTimedOut flags are shared by that timeout and the client
 * callbacks, and loadTimedOut suppresses the finished report once an error or timeout has been
 * reported. Requests for "/favicon.ico" are answered locally, and SSL errors cancel the load.
 */
package com.talbevo.video.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talbevo.kern.config.Const;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WebAdView extends WebView {
    /**
     * Every callback defaults to doing nothing. shouldOverrideUrl returns false, which lets the
     * WebView load the URL itself.
     */
    public static abstract class AdListener {
        public void onLoadStarted(WebAdView view){}
        public void onLoadFinished(WebAdView view){}
        public void onLoadError(WebAdView view, int err, String message, String failedUrl){}
        public void onVisibilityChanged(WebAdView view, boolean visible){}
        public boolean shouldOverrideUrl(WebAdView view, String url){
            return false;
        }
    }

    private boolean hasInterceptSupport = false;

    private AdListener handler = null;

    private boolean pageLoaded = false;
    private boolean loadTimedOut = false;

    /**
     * Reports the timeout only when no page has finished and a listener is set, and passes a null
     * view.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pageLoaded && handler != null){
                loadTimedOut = true;
                handler.onLoadError(null, -1001, "TimeOut", null);
            }
        }
    };

    /**
     * Requests focus on touch down and up so fields in the page can take keyboard input. It
     * returns false so the WebView still handles the touch.
     */
    private class FocusOnTouchListener implements OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        }
    }

    private class AdChromeClient extends WebChromeClient {
    }

    private class AdWebViewClient extends WebViewClient{
        /**
         * Calls the overridable init() hook during construction, before any subclass fields are
         * set.
         */
        public AdWebViewClient(){
            init();
        }

        /**
         * Only a path of exactly "/favicon.ico" is answered, with a 1×1 ALPHA_8 bitmap encoded as
         * PNG so no network request is made. PNG is lossless, so the quality value 50 has no
         * effect.
         */
        @Nullable
        private WebResourceResponse getFaviconResponse(String url){
            if ("/favicon.ico".equals(url)){
                Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
                ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
                return new WebResourceResponse("image/png",null,new BufferedInputStream(is));
            }
            return null;
        }

        protected void init(){}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Setting this before the check makes a pending timeout do nothing if it still runs.
            pageLoaded = true;
            if (!loadTimedOut && handler != null) {
                // The pending timeout is removed only on the path that reports success.
                Const.HANDLER.removeCallbacks(timeoutRunnable);
                handler.onLoadFinished((WebAdView) view);
            }
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start clears both flags and schedules a new 30-second timeout.
            pageLoaded = false;
            loadTimedOut = false;
            Const.HANDLER.postDelayed(timeoutRunnable,30*1000L);
            if (handler != null) {
                handler.onLoadStarted((WebAdView) view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marking the load as timed out keeps a later onPageFinished from reporting success.
            // With no listener, the error page is replaced by a blank page.
            loadTimedOut = true;
            if (handler != null){
                handler.onLoadError((WebAdView) view, errorCode, description, failingUrl);
            }else{
                view.loadUrl("about:blank");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
            // Only the URL path is compared, so the host and query do not matter.
            WebResourceResponse response = getFaviconResponse(request.getUrl().getPath());
            if (response != null){
                return response;
            }
            return super.shouldInterceptRequest(view,request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a listener, the listener decides. Without one, the URL is loaded in this view
            // and true is returned so the default handling is skipped.
            if (handler != null){
                return handler.shouldOverrideUrl((WebAdView) view, url);
            }else{
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
            // Only main-frame errors are forwarded to the older error callback; errors from
            // subresources are ignored.
            if(request.isForMainFrame()){
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }
        }
    }

    private class SslCancelClient extends AdWebViewClient{
        SslCancelClient() {
            super();
        }

        @Override
        protected void init(){

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public WebAdView(Context context) {
        super(context);
        try {
            // The reflection check picks SslCancelClient when WebViewClient has
            // shouldInterceptRequest(WebView, String) and AdWebViewClient otherwise. Both cancel
            // SSL errors.
            WebViewClient.class.getMethod("shouldInterceptRequest", WebView.class, String.class);
            hasInterceptSupport = true;
            setWebViewClient(new SslCancelClient());
        } catch (NoSuchMethodException e) {
            setWebViewClient(new AdWebViewClient());
        }

        setWebChromeClient(new AdChromeClient());

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // The app cache is capped at 8 × 1024 × 1024 bytes (8 MB) in the app's private "cache"
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setOnTouchListener(new FocusOnTouchListener());

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        this.removeJavascriptInterface("searchBoxJavaBredge_");
    }

    @Override
    protected void onAttachedToWindow() {
        // Reports whether the view is actually shown once it is attached, only when a listener is
        // set.
        super.onAttachedToWindow();
        if (handler != null) {
            handler.onVisibilityChanged(this, this.isShown());
        }
    }

    /**
     * The listener may be set or replaced after construction, since each callback checks for null
     * when it fires.
     */
    public void setHandler(AdListener handler) {
        this.handler = handler;
    }
}
