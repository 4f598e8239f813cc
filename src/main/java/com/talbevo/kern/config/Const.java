package com.talbevo.kern.config;

import android.os.Handler;
import android.os.Looper;

public class Const {
    /**
     * Posts to the main thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
