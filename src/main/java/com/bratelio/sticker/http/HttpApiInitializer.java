/*
 * Records an "HttpApi" usage event on a background thread, so the calling request thread is not
 * blocked.
 */
package com.bratelio.sticker.http;

import app.util2.ThreadUtils;

import core.AppContext;
import usage.UsageRecorder;

public class HttpApiInitializer {
  public static void init() {
    ThreadUtils.runAsync(HttpApiInitializer::logInit);
  }

  private static void logInit() {
    UsageRecorder.record(AppContext.get(), "HttpApi");
  }
}
