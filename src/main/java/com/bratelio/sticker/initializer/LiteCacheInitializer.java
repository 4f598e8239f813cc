/*
 * Sets up the app context holder if needed, then returns the shared Prefs instance. It declares no
 * startup dependencies.
 */
package com.bratelio.sticker.initializer;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import app.store.Prefs;
import core.AppContext;

/**
 * Makes the lite cache (the app's Prefs store) ready in a sub-process.
 */
public class LiteCacheInitializer implements Initializer<Prefs> {
    @NonNull
    @Override
    public Prefs create(@NonNull Context context) {
        // Only set while still empty, so a context that was set earlier in the process is left in
        // place.
        if (AppContext.getContext() == null) {
            AppContext.init((Application) context.getApplicationContext());
        }
        return Prefs.getInstance();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
