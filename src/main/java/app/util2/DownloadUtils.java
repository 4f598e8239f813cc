/*
 * Fetches a URL's contents as an InputStream, either from a disk cache in a Download folder under
 * the app cache directory or over the network. fetchStream blocks its caller: it enqueues an
 * OkHttp call, whose callback stores the result in a ValueHolder and releases a one-count gate,
 * and then waits on that gate for up to 30 s. With caching on, successful bodies are written to a
 * file named from the URL's MD5 before being returned.
 */
package app.util2;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import core.AppContext;
import logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class DownloadUtils {
    public static InputStream openStream(String url, boolean useCache) {
        StreamResult result = fetchStream(url, useCache);
        // Null when the fetch failed or timed out.
        if (result == null) {
            return null;
        }
        return result.stream;
    }

    public static StreamResult fetchStream(String url, boolean useCache) {
        if (useCache) {
            InputStream inSt = openCachedStream(url);
            if (inSt != null) {
                Logger.v("DownloadUtils", "download: hit cache=>" + url);
                // Cache hits report length 0, as no length is read from the file.
                return new StreamResult(inSt, 0);
            }
        }
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<StreamResult> holder = new ThreadUtils.ValueHolder<>();
        // Connect and read timeouts are set to 8 s on top of the builder from HttpApiHelper.
        OkHttpClient okHttpClient = HttpApiHelper.INSTANCE.buildClientBuilder(10000L)
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gate.release();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                // With caching on, only successful responses are accepted; without it, any
                // response with a body, error codes included, is returned.
                if (response.body() != null && (!useCache || response.isSuccessful())) {
                    if (useCache) {
                        // The whole body is read into memory so it can be written to disk and
                        // still be returned as a stream.
                        byte[] bytes = response.body().bytes();
                        saveToCache(url, bytes);
                        holder.setValue(new StreamResult(new ByteArrayInputStream(bytes), response.body().contentLength()));
                    } else {
                        // The live body stream goes to the caller, who must close it to free the
                        // connection; contentLength is -1 when the server sends no length.
                        holder.setValue(new StreamResult(response.body().byteStream(), response.body().contentLength()));
                    }
                }
                } finally {
                    // Released in finally so an exception while reading the body still wakes the
                    // waiting thread.
                    gate.release();
                }
            }
        });
        // On timeout or failure the holder is still empty, and null is returned.
        gate.await(30000L);
        return holder.getValue();
    }


    private static void saveToCache(String url, byte[] data) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (data == null) {
            return;
        }
        String key = IoUtils.md5(url);
        Logger.i("DownloadUtils", "putCache: key=" + key+"; url="+url);
        String file = getCacheFile(key);
        if (StringUtils.isEmpty(file)) {
            return;
        }
        FileUtils.saveBytes(file, data);
    }

    private static InputStream openCachedStream(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String key = IoUtils.md5(url);
        Logger.i("DownloadUtils", "getCache: key=" + key+"; url="+url);
        try {
            String path = getCacheFile(key);
            if (StringUtils.isEmpty(path)) {
                return null;
            }
            File cacheFile = new File(path);
            if (!cacheFile.exists()) {
                return null;
            }
            // An empty file is deleted, so opening it then throws, and the catch turns that into a
            // cache miss.
            if (cacheFile.length() < 1) {
                cacheFile.delete();
            }
            return new FileInputStream(cacheFile);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getCacheFile(String key) {
        String cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/Download";
        File file = new File(cacheDir);
        if (!file.exists()) {
            // mkdir creates one level, which is enough because the cache directory exists; on
            // failure, null makes both callers skip the cache.
            if (!file.mkdir()) {
                Logger.w("DownloadUtils", "prepareDownloadData: create cache dir failed");
                return null;
            }
        }
        return cacheDir + "/" + key;
    }

    public static class StreamResult {
        public long length;
        public InputStream stream;

        public StreamResult(InputStream in, long length) {
            this.length = length;
            this.stream = in;
        }
    }
}
