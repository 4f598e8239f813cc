package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies the custom_timeout header (milliseconds) that a request carries to that call's
 * connect, read and write timeouts; the header itself is not sent.
 */
public class TimeoutInterceptor implements Interceptor {

  @NonNull
  @Override
  public Response intercept(@NonNull Chain chain) throws IOException {
    Request request = chain.request();
    String value = request.header("custom_timeout");
    if (value == null) {
      return chain.proceed(request);
    }
    int timeout;
    try {
      timeout = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return chain.proceed(request.newBuilder().removeHeader("custom_timeout").build());
    }
    return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
        .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
        .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
        .proceed(request.newBuilder().removeHeader("custom_timeout").build());
  }
}
