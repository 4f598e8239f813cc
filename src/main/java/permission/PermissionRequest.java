package permission;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import logging.Logger;

/**
 * Asks for one runtime permission and hands the answer to the subscriber: at once when it is
 * already granted, else after the system prompt.
 */
public class PermissionRequest {
    public interface Result {
        void accept(Boolean granted) throws Exception;
    }

    private final ComponentActivity activity;
    private String permission;

    public PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest request(String permission) {
        this.permission = permission;
        return this;
    }

    public void subscribe(Result result) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            deliver(result, true);
            return;
        }
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission:" + permission,
                new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    deliver(result, granted);
                });
        launcher[0].launch(permission);
    }

    private static void deliver(Result result, boolean granted) {
        try {
            result.accept(granted);
        } catch (Exception e) {
            Logger.e("PermissionRequest", "result", e);
        }
    }
}
