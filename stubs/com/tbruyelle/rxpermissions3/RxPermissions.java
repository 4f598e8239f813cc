// Stand-in for RxPermissions (tbruyelle/RxPermissions is published on JitPack only, not on Maven Central): it asks
// through the activity's ActivityResultRegistry and reports each permission's answer.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True once every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        // Every permission goes to the system, even one already granted, and an empty list
        // completes with no items (so request gives true); RxPermissions itself emits granted ones
        // without asking and throws on an empty list.
        return Observable.<Permission>create(emitter -> {
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("rx_permissions_" + UUID.randomUUID(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        for (String name : permissions) {
                            boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
                            emitter.onNext(new Permission(name, granted,
                                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                        }
                        emitter.onComplete();
                        launcher[0].unregister();
                    });
            launcher[0].launch(permissions);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
