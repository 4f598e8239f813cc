/*
 * Runs three pack operations as RxJava chains and reports their outcomes to listeners: exporting
 * and uploading a local pack, downloading an online pack, and handing a pack to an editor. Upload
 * and download use Observable.concat, so each step starts only after the previous one completes: a
 * storage-permission request, then a login step for uploads, then the transfer. Login and editor
 * steps that wait on another screen park their emitter in a static field and resume when
 * onLoginResult or onEditorResult is called. Check methods turn a false permission value into an
 * exception, and dispatch methods map exception types to listener callbacks.
 */
package app.sticker.home;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.PermissionHelper;
import app.ads.WhatsAppHelper;

import util.LoginConfig;

import app.packdetail.DetailListener;

import app.sticker.PackListener;
import app.sticker.UgcPackHelper;

import errors.CancelException;
import errors.ErrorCodeException;
import errors.FailedException;
import errors.PermissionDeniedException;

import logging.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class StickerPackOps {

    /**
     * Emitter of the login step while the login dialog is open; onLoginResult completes or fails
     * it and then clears it, so it is null when no login is pending.
     */
    private static ObservableEmitter<User> loginSubscriber;
    /**
     * Emitter of the editor request between checkEditorAccess and onEditorResult; null when none
     * is pending.
     */
    private static ObservableEmitter<Pair<Integer, StickerPack>> editorSubscriber;
    /**
     * Pack handed to the editor, emitted with the result code on success; set together with
     * editorSubscriber and cleared together with it.
     */
    private static StickerPack pendingEditorPack;

    /**
     * Export and upload the sticker pack
     *
     * @param activity from where drive in
     * @param stickerPack the pack should be exported
     * @param exportAsCollectionIfNeeded passed to the export and skips the login check
     * @param listener the listener of export and upload
     */
    public static void addStickerPack(
            FragmentActivity activity,
            StickerPack stickerPack,
            boolean exportAsCollectionIfNeeded,
            PackListener.LocalPackListener listener
    ) {
        // onStarted fires before the null check, so a null pack still produces onStarted followed
        // by onFailed with a NullPointerException.
        listener.onStarted(stickerPack);
        if (stickerPack == null) {
            NullPointerException e = new NullPointerException("sticker must be not null");
            listener.onFailed(stickerPack, e);
            return;
        }
        // concat subscribes to each source only after the previous one completes. A false
        // permission value makes checkAddResult throw inside onNext, which RxJava routes to the
        // error consumer after disposing the chain, so login and upload never start and
        // dispatchAddResult calls onPermissionDenied. The User emitted by the login step matches
        // neither check and is ignored.
        Observable.concat(
                createLoginObservable(activity),
                createLoginFlow(activity, exportAsCollectionIfNeeded), //返回User
                createAddObservable(stickerPack, exportAsCollectionIfNeeded)//返回OnlineStickerPack
        )
                .subscribe(
                object -> checkAddResult(listener, stickerPack, object),
                error -> dispatchAddResult(listener, stickerPack, error));
    }



    /**
     * Download the online sticker pack
     *
     * @param activity from where drive in
     * @param onlineStickerPack the online sticker pack
     * @param listener the download listener
     */
    public static void addOnlineStickerPack(
            FragmentActivity activity,
            OnlineStickerPack onlineStickerPack,
            PackListener.OnlinePackListener listener
    ) {
        listener.onStarted(onlineStickerPack);
        if (onlineStickerPack == null) {
            NullPointerException e = new NullPointerException("online sticker must be not null");
            listener.onFailed(onlineStickerPack, e);
            return;
        }

        // With login disabled, a constant true replaces the permission request and passes
        // checkOnlineResult, so the download starts at once; otherwise the storage-permission
        // result gates it as in addStickerPack.
        Observable.concat(
                LoginConfig.isLoginDisabled() ? Observable.just(Boolean.TRUE) : createLoginObservable(activity),
                createOnlineObservable(onlineStickerPack, listener)
        )
                .subscribe(
                object -> checkOnlineResult(listener, onlineStickerPack, object),
                error -> dispatchOnlineResult(listener, onlineStickerPack, error));
    }

    /**
     * Hand the pack to the editor; the outcome arrives through {@link #onEditorResult(int)}
     *
     * @param activity from where drive in
     * @param sticker sticker pack
     * @param listener detail listener
     */
    public static void editPack(
            FragmentActivity activity,
            StickerPack sticker,
            DetailListener listener
    ) {
        // The chain stays open until onEditorResult is called, unless the hand-over fails at once;
        // until then the emitter waits in editorSubscriber.
        Observable.create(emitter -> checkEditorAccess(activity, sticker, emitter))
                .subscribe(object -> onEditSuccess(listener, object),
                        error -> dispatchEditorError(listener, error));
    }

    private static void onEditSuccess(DetailListener listener, Object sth) throws Exception {
        listener.onSuccess();
    }

    /**
     * Handle editor result: 3000 means success, 3001 cancelled, anything else an error
     * @param resultCode result code
     */
    public static void onEditorResult(int resultCode) {
        if (editorSubscriber == null || pendingEditorPack == null) {
            return;
        }
        // Each branch terminates the emitter once: 3000 emits the pair and completes, which
        // reaches listener.onSuccess; 3001 becomes onCancel; any other code, for example 42,
        // becomes listener.onError(2, "1111").
        if (resultCode == 3000) {
            editorSubscriber.onNext(new Pair<>(resultCode, pendingEditorPack));
            editorSubscriber.onComplete();
        } else if (resultCode == 3001) {
            editorSubscriber.onError(new CancelException());
        } else {
            editorSubscriber.onError(new ErrorCodeException(2));
        }
        // Clearing both fields makes later calls return early until a new editPack stores another
        // emitter.
        editorSubscriber = null;
        pendingEditorPack = null;
    }

    private static void checkAddResult(PackListener.LocalPackListener listener, StickerPack stickerPack, Object object) throws Exception {
        // Only a Boolean false is rejected; true and any non-Boolean value fall through.
        if (object instanceof Boolean && !(boolean) object) {
            throw new PermissionDeniedException();
        }
        // The uploaded pack is the only value forwarded; the permission and User emissions stop
        // here.
        if (object instanceof OnlineStickerPack && listener != null) {
            listener.onUploaded(stickerPack, (OnlineStickerPack) object);
        }
    }

    private static void dispatchAddResult(PackListener.LocalPackListener listener, StickerPack stickerPack, Object error) {
        if (listener == null) {
            return;
        }
        // Upload callback failures arrive as FailedException and map to onUploadFailed; other
        // errors, such as the "login failed" exception from onLoginResult, go to onFailed.
        if (error instanceof PermissionDeniedException) {
            listener.onPermissionDenied(stickerPack);
        } else if (error instanceof FailedException) {
            listener.onUploadFailed(stickerPack);
        } else {
            listener.onFailed(stickerPack, (Throwable) error);
        }
    }

    private static void checkOnlineResult(PackListener.OnlinePackListener listener, OnlineStickerPack sticker, Object object) throws Exception {
        if (object instanceof Boolean && !(boolean) object) {
            throw new PermissionDeniedException();
        }
        if (object instanceof StickerPack && listener != null) {
            listener.onDownloaded(sticker, (StickerPack) object);
        }
    }

    private static void dispatchOnlineResult(PackListener.OnlinePackListener listener, OnlineStickerPack sticker, Object error) {
        if (listener == null) {
            return;
        }
        // Exceptions thrown by the listener are caught and logged here, so they do not leave the
        // error consumer; dispatchAddResult has no such guard.
        try {
            if (error instanceof PermissionDeniedException) {
                listener.onPermissionDenied(sticker);
            } else if (error instanceof FailedException) {
                listener.onDownloadFailed(sticker);
            } else {
                listener.onFailed(sticker, (Throwable) error);
            }
        } catch (Exception e) {
            Logger.error("ObservableHelper", e);
        }
    }

    private static void checkEditorAccess(FragmentActivity activity, StickerPack sticker, ObservableEmitter emitter) throws Exception {
        // A false return is reported at once as error code 1, which dispatchEditorError passes on
        // as listener.onError(1, "1111").
        boolean launched = WhatsAppHelper.addStickerPackToWA(activity, sticker, "editor");
        if (!launched) {
            emitter.onError(new ErrorCodeException(1));
        } else {
            // On success the emitter is parked until onEditorResult; a later editPack replaces
            // both fields.
            editorSubscriber = emitter;
            pendingEditorPack = sticker;
        }
    }

    private static void dispatchEditorError(DetailListener listener, Object error) throws Exception {
        // Only ErrorCodeException and CancelException reach the listener; any other error type
        // produces no callback.
        if (error instanceof ErrorCodeException) {
            listener.onError(((ErrorCodeException) error).getCode(), "1111");
        } else if (error instanceof CancelException) {
            listener.onCancel();
        }
    }

    private static void loginIfNeeded(boolean login, FragmentActivity activity, ObservableEmitter emitter) throws Exception {
        if (login) {
            // When the flag is true, the result of getUserOrDefault is emitted without an
            // authentication check, so the chain moves straight on to upload.
            emitter.onNext(UserManager.getInstance().getUserOrDefault());
            emitter.onComplete();
        } else if (UserManager.getInstance().isAuthenticated()) {
            emitter.onNext(UserManager.getInstance().getUserOrDefault());
            emitter.onComplete();
        } else {
            // Not authenticated: the emitter is kept and the login dialog shown, and the chain
            // waits until onLoginResult completes or fails this emitter.
            loginSubscriber = emitter;

            UserManager.showLoginDialog(activity.getSupportFragmentManager(), 0, "Unknown", null);

        }
    }

    public static void onLoginResult(boolean success) {
        if (loginSubscriber == null) {
            return;
        }
        // Success emits the user and completes, letting concat subscribe to the upload step;
        // failure sends an Exception that dispatchAddResult reports through onFailed.
        if (success) {
            loginSubscriber.onNext(UserManager.getInstance().getUserOrDefault());
            loginSubscriber.onComplete();
        } else {
            loginSubscriber.onError(new Exception("login failed"));
        }
        loginSubscriber = null;
    }

    public static Observable createLoginObservable(FragmentActivity activity) {
        // Returns the write-storage permission request; a false Boolean from it is turned into
        // PermissionDeniedException by checkAddResult and checkOnlineResult.
        return PermissionHelper.requestWriteStoragePermission(activity);
    }

    private static Observable createAddObservable(StickerPack stickerPack, boolean exportAsCollectionIfNeeded) {
        // Observable.create defers the work, so export and upload start only when concat
        // subscribes after the login step completes.
        return Observable.create(emitter -> fetchAddPack(stickerPack, exportAsCollectionIfNeeded, emitter));
    }

    private static Observable createOnlineObservable(OnlineStickerPack sticker, PackListener.OnlinePackListener listener) {
        return Observable.create(emitter -> fetchOnlinePack(sticker, listener, emitter));
    }

    private static void fetchOnlinePack(OnlineStickerPack sticker, PackListener.OnlinePackListener listener, ObservableEmitter emitter) throws Exception {
        // Bridges the download callback to the emitter: a pack is emitted and completed, and a
        // failure state becomes FailedException, which dispatchOnlineResult maps to
        // onDownloadFailed.
        UgcPackHelper.downloadPack(sticker, new UgcPackHelper.DownloadListener() {


            @Override
            public void onSuccess(StickerPack stickerPack) {
                emitter.onNext(stickerPack);
                emitter.onComplete();
            }

            @Override
            public void onFailed(int state) {
                emitter.onError(new FailedException(state));
            }
        });
    }

    private static void fetchAddPack(StickerPack stickerPack, boolean exportAsCollectionIfNeeded, ObservableEmitter emitter) throws Exception {
        // Same bridge for uploads; a failure state becomes FailedException, which
        // dispatchAddResult maps to onUploadFailed.
        UgcPackHelper.exportAndUpload(stickerPack, exportAsCollectionIfNeeded, new UgcPackHelper.UploadListener() {


            @Override
            public void onSuccess(OnlineStickerPack sticker) {
                emitter.onNext(sticker);
                emitter.onComplete();
            }

            @Override
            public void onFailed(int state) {
                emitter.onError(new FailedException(state));
            }
        });
    }


    private static Observable createLoginFlow(FragmentActivity activity, boolean exportAsCollectionIfNeeded) {
        // Deferred through Observable.create, so the login dialog is shown only after the
        // permission step has completed.
        return Observable.create(emitter -> loginIfNeeded(exportAsCollectionIfNeeded, activity, emitter));
    }
}
