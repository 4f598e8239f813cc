/*
 * Handles each incoming intent on the IntentService worker thread, ignoring its contents: it first
 * extracts all brands, then runs WATask only when write-storage permission is held and the app is
 * not busy.
 */
package com.bratelio.sticker.data.external;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.ads.BrandHelper;
import app.ads.PermissionHelper;

import utils.AppState;

import wa.WATask;

public class WAIntentService extends IntentService {
    public WAIntentService() {
        super("WAIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        BrandHelper.extractAllBrands();

        if (PermissionHelper.hasWriteStoragePermission()) {
            if (!AppState.isBusy()) {
                WATask.run();
            }
        }

    }
}
