/*
 * Before each request moves down the OkHttp chain, HttpApiInitializer.init runs; the chain's
 * response is returned unchanged.
 */
package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class ApiInitInterceptor implements Interceptor {

  @NonNull
  @Override
  public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
    HttpApiInitializer.init();
    return chain.proceed(chain.request());
  }
}
