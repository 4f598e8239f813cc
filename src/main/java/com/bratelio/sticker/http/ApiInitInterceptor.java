package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import du.d0_2;
import du.w_2;

import java.io.IOException;

public class ApiInitInterceptor implements w_2 {

  @NonNull
  @Override
  public d0_2 intercept(@NonNull w_2.a_2 chain) throws IOException {
    // This runs on every intercepted call, and the actual record happens off this thread.
    HttpApiInitializer.init();
    return chain.d(chain.D());
  }
}
