/*
 * Returns this process's Firebase app. It reuses the first app already present and otherwise
 * initializes the default app from the context. It declares no startup dependencies.
 */
package com.bratelio.sticker.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.List;

/**
 * Starts Firebase in a sub-process, with the options from the app's resources.
 */
public class FirebaseInitializer implements Initializer<FirebaseApp> {
    @NonNull
    @Override
    public FirebaseApp create(@NonNull Context context) {
        List<FirebaseApp> apps = FirebaseApp.getApps(context);
        // An app that already exists is returned as is, so a second call sets up nothing new.
        if (!apps.isEmpty()) {
            return apps.get(0);
        }
        return FirebaseApp.initializeApp(context);
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
