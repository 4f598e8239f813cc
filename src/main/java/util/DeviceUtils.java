/*
 * Reports whether the app holds the write-external-storage permission, checked against the
 * app-wide context from AppContext.
 */
package util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import core.AppContext;

/**
 * What the device grants this app.
 */
public class DeviceUtils {
    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
