package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request: x-timestamp holds the send time in milliseconds and x-sign the SHA-256
 * hex of "method\npath?query\ntimestamp". The hash takes no key, so whoever alters or replays a
 * request can recompute it: it does not let the backend tell an altered or replayed URL.
 */
public class SignInterceptor implements Interceptor {

  @NonNull
  @Override
  public Response intercept(@NonNull Chain chain) throws IOException {
    Request request = chain.request();
    String timestamp = String.valueOf(System.currentTimeMillis());
    String query = request.url().encodedQuery();
    String target = request.url().encodedPath() + (query == null ? "" : "?" + query);
    String sign = sha256(request.method() + "\n" + target + "\n" + timestamp);
    return chain.proceed(request.newBuilder()
        .header("x-timestamp", timestamp)
        .header("x-sign", sign)
        .build());
  }

  static String sha256(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
