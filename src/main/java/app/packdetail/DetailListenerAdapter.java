/*
 * Implements every DetailListener callback as an empty method, so a caller overrides only the
 * events it needs, as uploadPrivatePack does with onError and onSuccess.
 */
package app.packdetail;

public class DetailListenerAdapter implements DetailListener{
    @Override
    public void onError(int reason, String msg) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }
}
