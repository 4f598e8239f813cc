package app.recovery;

/**
 * Told when the recovery (diversion) dialog is built and dismissed, and of a tap on it: returning
 * true consumes the tap, false lets the dialog open the app.
 */
public interface RecoveryCallback {
    void onShow();

    boolean onClick(String packageName);

    default void onDismiss() {
    }
}
