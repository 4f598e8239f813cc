/*
 * Creates executors on demand per key and shares them through a WeakCache, so an executor is kept
 * only while some caller still references it. After it is collected, the next request creates a
 * new one. Creation is double-checked under a lock on the cache, so concurrent first callers get
 * one instance.
 */
package com.bratelio.sticker.http;

import app.log.DebugLog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shares named executors across the application. Each executor is created once per key
 * and cached weakly.
 */
public class ExecutorPool {

  private static final WeakCache<String, Executor> cache = new WeakCache<String, Executor>();


  private static Executor getOrCreateExecutor(String key, int poolSize, boolean isPriority) {
    DebugLog.assertNotNull(key);
    DebugLog.assertTrue(poolSize > 0, "the pool size must more than 0");
    Executor executor = cache.get(key);
    if (executor == null) {
      synchronized (cache) {
        if (cache.get(key) == null) {
          if (isPriority) {
            // The queue is a PriorityBlockingQueue, so tasks that wait for a free thread must be
            // Comparable to be ordered; with core size equal to max size, the pool never grows
            // past poolSize.
            executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
          } else {
            executor = Executors.newFixedThreadPool(poolSize);
          }
          cache.put(key, executor);
        } else {
          executor = cache.get(key);
        }
      }
    }
    return executor;
  }

  public static Executor getHttpExecutor() {
    return getOrCreateExecutor("http_engine_pool_key", 5, true);
  }

}
