package callback;

import java.util.List;

/**
 * Receives a list loaded from the server: onSuccess (also called onLoaded) with the two flags the
 * loader passes, or onError (also called onFailure) with the list so far and a message. A
 * subclass overrides either name of each; calling either name reaches the override.
 */
public abstract class OnlineTagCallback<T> {
    private boolean forwarding;

    public void onSuccess(boolean first, boolean second, List<T> list) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onLoaded(first, second, list);
        } finally {
            forwarding = false;
        }
    }

    public void onLoaded(boolean first, boolean second, List<T> list) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onSuccess(first, second, list);
        } finally {
            forwarding = false;
        }
    }

    public void onError(List<T> list, String msg) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onFailure(list, msg);
        } finally {
            forwarding = false;
        }
    }

    public void onFailure(List<T> list, String msg) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            onError(list, msg);
        } finally {
            forwarding = false;
        }
    }
}
