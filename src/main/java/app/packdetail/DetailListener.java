/*
 * Callbacks a pack operation reports through: start, progress, success, error, cancel and
 * completion.
 */
package app.packdetail;

public interface DetailListener {
    void onError(int reason, String msg);

    void onSuccess();

    void onStart();

    void onProgress(long progress, long total);

    void onCancel();

    void onComplete();
}
