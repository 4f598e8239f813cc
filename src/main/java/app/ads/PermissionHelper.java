/*
 * Wraps runtime permission checks and requests for storage permissions and opens this app's
 * notification settings screen. Requests go through RxPermissions on a FragmentActivity, while
 * checks read the current grant through ContextCompat with the application context. The deprecated
 * request path turns each result into a Boolean and shows PermissionDialog when a denial has no
 * rationale to explain. The other request path emits the RxPermissions result unchanged.
 */
package app.ads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.sticker.dialogs.PermissionDialog;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import app.util2.ViewUtils;
import core.AppContext;

public class PermissionHelper {

    /**
     * Maps the request result to one Boolean. When the permission is neither granted nor to be explained,
     * PermissionDialog is shown and FALSE is still emitted. A dialog failure is swallowed so the
     * stream always emits.
     */
    private static ObservableSource<Boolean> checkPermissionOrShowDialog(
            FragmentActivity activity, Permission result
    ) throws Exception {
        if (result.granted) {
            return Observable.just(Boolean.TRUE);
        }
        if (result.shouldShowRequestPermissionRationale) {
            return Observable.just(Boolean.FALSE);
        }
        try {
            if (!ViewUtils.isContextInvalid(activity)) {
                new PermissionDialog().show(activity.getSupportFragmentManager(), "PermissionDialog");
            }
        } catch (Throwable e) {
            // ignore
        }
        return Observable.just(Boolean.FALSE);
    }

    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // Both branches use the same settings action; API 26 and above pass the package in the
            // platform extra, older releases in the app_package and app_uid extras. A failure to
            // start the screen is swallowed.
            if (Build.VERSION.SDK_INT >= 26) { // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Deprecated
    public static Observable<Boolean> requestStoragePermission(@NonNull FragmentActivity activity) {
        // Only one permission is requested, so requestEach yields one Permission and the stream
        // emits one Boolean.
        return new RxPermissions(activity)
                .requestEach(getStoragePermission())
                .flatMap(it -> checkPermissionOrShowDialog(activity, it));
    }

    public static Observable<Boolean> requestWriteStoragePermission(@NonNull FragmentActivity activity) {
        // Emits true only when the permission is granted, and shows no dialog on denial.
        return new RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String getStoragePermission() {
        // API 33 and above ask for READ_MEDIA_IMAGES, earlier releases for WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static boolean hasPermission(String permission) {
        // Reads the current grant without prompting and uses the application context, so no
        // activity is needed.
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission() {
        int perm = androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

}
