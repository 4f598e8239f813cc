package callbacks;

/**
 * Told when the login screen has closed.
 */
public interface FinishCallback {
    void onFinish();
}
