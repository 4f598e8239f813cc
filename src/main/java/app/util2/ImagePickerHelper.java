/*
 * Drives an image pick-and-crop flow for a Fragment or Activity host. It launches the system
 * gallery picker, hands the chosen image to the UCrop cropper, and reports the cropped file's Uri
 * through ResultCallback. The host must forward its activity results to onActivityResult or
 * onFragmentResult, using isRequestCode to filter them. With async set, a gallery or camera result
 * starts a crop via startPhotoClip and keeps the output Uri in mOutputUri; the later
 * UCrop.REQUEST_CROP result then reaches the callback. Result handling runs inside ThreadUtils
 * tasks, and AppEvent notices are posted through the shared EventDispatcher.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import app.util2.ThreadUtils;
import com.yalantis.ucrop.UCrop;
import core.AppContext;
import event.AppEvent;
import app.util2.EventDispatcher;
import task.UiTask;

import java.io.File;

public class ImagePickerHelper {
    /**
     * Request codes passed to startActivityForResult and matched in handleResultInternal;
     * UCrop.REQUEST_CROP is the fourth code this class answers to.
     */
    private static final int REQUEST_CODE_GALLERY = 10001;
    private static final int REQUEST_CODE_CAMERA = 20001;
    private static final int REQUEST_CODE_CROP_AFTER_CAMERA = 30001;

    private int mRequestType = 1;
    /**
     * Camera capture Uri, read for REQUEST_CODE_CAMERA on API 24 and above; older versions use a
     * file under FileUtils.rootDir instead.
     */
    private Uri mCameraUri;
    /**
     * Output Uri of the crop most recently started by an async camera or gallery result;
     * REQUEST_CODE_CROP_AFTER_CAMERA and the non-async camera branch report it.
     */
    private Uri mOutputUri;
    /**
     * Aspect ratio handed to UCrop by startPhotoClip; the 512 by 512 default gives a square crop,
     * and setTargetSize must be called before the crop starts to change it.
     */
    private int mTargetWidth = 512;
    private int mTargetHeight = 512;

    /**
     * Receives the outcome of one forwarded result: a Uri on success, or onCancel when the Uri is
     * missing or onSuccess threw.
     */
    public interface ResultCallback {
        void onSuccess(Uri croppedUri);

        void onCancel();
    }

    /**
     * Opens the system image picker, and the picked image comes back under REQUEST_CODE_GALLERY;
     * unsupported hosts return silently, and an exception from starting the activity, such as no
     * app handling ACTION_PICK, is swallowed before the event is posted.
     */
    private void launchGalleryPicker(Object source) {
        if (!isHostSupported(source)) {
            return;
        }
        mRequestType = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (source instanceof Fragment) {
                ((Fragment) source).startActivityForResult(intent, REQUEST_CODE_GALLERY);
            } else if (source instanceof Activity) {
                ((Activity) source).startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
            EventDispatcher.getInstance().post(new AppEvent(900, "gallery_choose"));
        } catch (final Exception ignored) {
        }
    }

    /**
     * Builds, but does not start, a square UCrop request writing into the app cache dir under a
     * millisecond timestamp name, with results capped at 500 by 500 pixels; the caller launches
     * it, for example with getIntent or start.
     */
    public static UCrop createCropperForCache(Uri sourceUri) {
        Context context = AppContext.get();
        File cacheDir = context.getCacheDir();
        Uri outputUri = Uri.fromFile(new File(cacheDir, System.currentTimeMillis() + ".webp"));
        UCrop cropRequest = UCrop.of(sourceUri, outputUri);
        UCrop.Options settings = new UCrop.Options();
        settings.setAllowedGestures(3, 3, 3);
        settings.setHideBottomControls(true);
        settings.setFreeStyleCropEnabled(false);
        settings.setMaxBitmapSize(512);
        settings.withMaxResultSize(500, 500);
        settings.setCompressionFormat(Bitmap.CompressFormat.PNG);
        settings.setToolbarColor(Color.parseColor("#000000"));
        settings.setStatusBarColor(Color.parseColor("#000000"));
        settings.setToolbarTitle("");
        settings.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        cropRequest.withOptions(settings);
        cropRequest.withAspectRatio(512, 512);
        return cropRequest;
    }

    /**
     * Same setup as createCropperForCache, except the output goes to the public Pictures directory
     * as a .jpg, no compression format is set, and the aspect ratio comes from the two arguments,
     * so 4 and 3 give a 4:3 frame.
     */
    public static UCrop createCropperForGallery(Uri sourceUri, int minClipWidth, int minClipHeight) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Uri outputUri = Uri.fromFile(new File(pictures, System.currentTimeMillis() + ".jpg"));
        UCrop cropRequest = UCrop.of(sourceUri, outputUri);
        UCrop.Options settings = new UCrop.Options();
        settings.setAllowedGestures(3, 3, 3);
        settings.setHideBottomControls(true);
        settings.setFreeStyleCropEnabled(false);
        settings.setMaxBitmapSize(512);
        settings.withMaxResultSize(500, 500);
        settings.setToolbarColor(Color.parseColor("#000000"));
        settings.setStatusBarColor(Color.parseColor("#000000"));
        settings.setToolbarTitle("");
        settings.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        cropRequest.withOptions(settings);
        cropRequest.withAspectRatio(minClipWidth, minClipHeight);
        return cropRequest;
    }

    /**
     * A null callback drops the result and a null Uri becomes onCancel; if onSuccess throws, the
     * exception is swallowed and onCancel is called after the partial onSuccess.
     */
    private void notifyResult(Uri uri, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (uri == null) {
            callback.onCancel();
            return;
        }
        try {
            callback.onSuccess(uri);
        } catch (Exception ignored) {
            callback.onCancel();
        }
    }

    /**
     * Only affects crops started later by startPhotoClip; the static cropper builders take their
     * ratio elsewhere.
     */
    public void setTargetSize(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
    }

    /**
     * Starts a UCrop session for uri and returns the output Uri at once, before the user has
     * cropped anything; the cropped file exists only once the UCrop.REQUEST_CROP result arrives.
     * Returns null for a host that is neither Fragment nor Activity.
     */
    @SuppressLint("ResourceAsColor")
    public Uri startPhotoClip(Object source, int requestType, Uri uri) {
        if (!isHostSupported(source)) {
            return null;
        }
        // Creates the public Pictures directory if missing so UCrop can write the timestamped .jpg
        // output there.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!publicDir.exists()) {
            publicDir.mkdirs();
        }
        File tempFile = new File(publicDir, System.currentTimeMillis() + ".jpg");
        tempFile.getAbsolutePath();
        Uri outputUri = Uri.fromFile(tempFile);
        UCrop cropRequest = UCrop.of(uri, outputUri);
        UCrop.Options settings = new UCrop.Options();
        settings.setAllowedGestures(3, 3, 3);
        settings.setHideBottomControls(true);
        settings.setFreeStyleCropEnabled(false);
        settings.setMaxBitmapSize(512);
        settings.setCompressionFormat(Bitmap.CompressFormat.PNG);
        settings.setToolbarColor(Color.parseColor("#000000"));
        settings.setStatusBarColor(Color.parseColor("#000000"));
        settings.setToolbarTitle("");
        settings.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        cropRequest.withOptions(settings);
        cropRequest.withAspectRatio(mTargetWidth, mTargetHeight);
        // A Fragment must launch the intent itself so the result reaches its own onActivityResult;
        // UCrop.start on an Activity also uses UCrop.REQUEST_CROP, so both paths return under the
        // same code.
        if (source instanceof Fragment) {
            Fragment fragment = (Fragment) source;
            fragment.startActivityForResult(cropRequest.getIntent(fragment.getContext()), UCrop.REQUEST_CROP);
        } else if (source instanceof Activity) {
            cropRequest.start(((Activity) source));
        }
        // Posted with a 1000 ms delay, after the crop screen has been launched.
        EventDispatcher.getInstance().postDelayed(new AppEvent(900, "photo_clip"), 1000);
        return outputUri;
    }

    /**
     * Only Fragment and Activity can start an activity for a result here; both launching methods
     * check this first.
     */
    private boolean isHostSupported(Object source) {
        return source instanceof Fragment || source instanceof Activity;
    }

    /**
     * Drops read and write grants on uri through the application context inside a UiTask; a null
     * uri does nothing.
     */
    private void revokeUriPermission2(final Uri uri) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                if (uri == null) {
                    return;
                }
                Context context = AppContext.get();
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }, 0, 0);
    }

    public void pickFromFragment(Fragment fragment) {
        launchGalleryPicker(fragment);
    }

    public void onActivityResult(final Activity activity, final int requestCode, final Intent data, final boolean async, final ResultCallback callback) {
        handleResultInternal(activity, requestCode, data, async, callback);
    }

    public void onFragmentResult(final Fragment fragment, final int requestCode, final Intent data, final boolean async, final ResultCallback callback) {
        handleResultInternal(fragment, requestCode, data, async, callback);
    }

    /**
     * Dispatches one forwarded result by request code inside a UiTask; unknown codes fall through
     * and the callback is not called.
     */
    private void handleResultInternal(final Object source, final int requestCode, final Intent data, final boolean async, final ResultCallback callback) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                // With async, the captured image goes on to a crop and the callback waits for the
                // crop result; without it, the stored mOutputUri is reported at once.
                if (requestCode == REQUEST_CODE_CAMERA) {
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? mCameraUri
                            : Uri.fromFile(new File(FileUtils.rootDir + "/.savephoto.jpg"));
                    if (async) {
                        ThreadUtils.post(() -> applyCameraResult(source, uri));
                    } else {
                        notifyResult(mOutputUri, callback);
                    }
                    return;
                }
                if (requestCode == REQUEST_CODE_GALLERY) {
                    // A null data Intent takes the else branch even when async is set, so a
                    // cancelled pick ends in onCancel instead of a crop.
                    if (async && data != null) {
                        ThreadUtils.post(() -> applyGalleryResult(source, data));
                    } else {
                        Uri selectedUri = data != null ? data.getData() : null;
                        notifyResult(selectedUri, callback);
                    }
                    return;
                }
                // Revokes the grants on the last crop output, then reports that same Uri.
                if (requestCode == REQUEST_CODE_CROP_AFTER_CAMERA) {
                    revokeUriPermission2(mOutputUri);
                    notifyResult(mOutputUri, callback);
                    return;
                }
                if (requestCode == UCrop.REQUEST_CROP) {
                    // UCrop.getOutput reads the cropped file's Uri from the result Intent; missing
                    // data gives onCancel.
                    Uri croppedUri = data != null ? UCrop.getOutput(data) : null;
                    notifyResult(croppedUri, callback);
                    return;
                }                
            }

            // Both helpers store the Uri returned by startPhotoClip so later request codes can
            // report it; they differ only in the requestType passed, 1 for camera and 0 for
            // gallery.
            private void applyCameraResult(Object source, Uri uri) {
                mOutputUri = startPhotoClip(source, 1, uri);
            }

            private void applyGalleryResult(Object source, Intent data) {
                mOutputUri = startPhotoClip(source, 0, data.getData());
            }
        }, 0, 0);
    }

    /**
     * Lets a host check whether a result belongs to this helper before forwarding it.
     */
    public boolean isRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE_GALLERY
                || requestCode == REQUEST_CODE_CAMERA
                || requestCode == REQUEST_CODE_CROP_AFTER_CAMERA
                || requestCode == UCrop.REQUEST_CROP;
    }
}
