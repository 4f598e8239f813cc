package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.config.ConfigLoader;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the backend which content language the user browses in, as the contentLang header.
 */
public class ContentLangInterceptor implements Interceptor {

  @NonNull
  @Override
  public Response intercept(@NonNull Chain chain) throws IOException {
    String lang = String.valueOf(ConfigLoader.getInstance().getContentLang());
    return chain.proceed(chain.request().newBuilder().header("contentLang", lang).build());
  }
}
