package pushbase;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The extras of a push intent, read by key: the data keys and the gcm.notification.* keys alike.
 */
public class PushPayload {
    private final Bundle extras;

    public PushPayload(@NonNull Bundle extras) {
        this.extras = extras;
    }

    /** A notification message carries gcm.n.e (or its older key gcm.notification.e) set to 1. */
    public boolean isNotification() {
        return "1".equals(getString("gcm.n.e")) || "1".equals(getString("gcm.notification.e"));
    }

    @Nullable
    public String getString(String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Null when the key is absent or its value is not a whole number. */
    @Nullable
    public Integer getInteger(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }
}
