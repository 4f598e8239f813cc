/*
 * Offers a bottom sheet for choosing an avatar from the camera or the gallery. The chosen image is
 * saved as a WebP file, and both its source URI and the file path go to the parent fragment
 * manager under "RESULT_KEY". On the camera path a capture is written to a FileProvider URI,
 * cropped by UCrop at the size from setCropSize, then saved by handlePhotoUri. On the gallery path
 * a permission is requested first, and ImagePickerHelper then hands its URI to handleGalleryUri.
 * photoUri and pendingRequestCode survive recreation through saved state, so a crop result can
 * still be matched to the camera flow.
 */
package app.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.yalantis.ucrop.UCrop
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import app.dialog.ActivityUtils
import app.databinding.FragmentMineAvatarWayBinding
import app.gallery.PermissionRequester
import app.ui.extensions.logPageActions
import app.util2.BitmapUtils
import app.util2.FileUtils
import app.util2.ImagePickerHelper
import app.util2.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.AppEvent
import event.EventBus
import logging.Logger
import core.AppContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("Range")
class AvatarWayDialog : BottomSheetDialogFragment() {
    private var binding: FragmentMineAvatarWayBinding? = null

    /**
     * Temp file that receives the camera capture. It is set to null when createImageFile fails.
     */
    private var photoFile: File? = null
    private var photoFilePath: String? = null
    /**
     * Content URI of the capture file. It is given to the camera as its output and then to the
     * cropper as its input.
     */
    private var photoUri: Uri? = null

    private var imageHandler = ImagePickerHelper()
    /**
     * It is -1 until the camera button is pressed; a crop result is accepted only while it equals
     * 20001.
     */
    private var pendingRequestCode = -1
    /**
     * The crop defaults to 512x512 until setCropSize changes both values.
     */
    private var cropWidth = 512
    private var cropHeight = 512

    /**
     * The lambdas look up context, activity and child manager only when called. Calling
     * requireContext here, while the fragment is still unattached, would throw.
     */
    private val viewModelDelegate = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    private fun hasCamera(): Boolean {
        // With no activity, or when the camera manager reports no camera ids, the result is false.
        val cameraManager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        return cameraManager?.cameraIdList?.isNotEmpty() == true
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timestamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timestamp + "_"
        val storageDir: File? =
            context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds random characters between prefix and suffix, giving names such as
        // JPEG_<timestamp>_<digits>.jpg. With a null storageDir it falls back to the system temp
        // directory.
        return File.createTempFile(imageFileName, ".jpg", storageDir).apply {
            photoFilePath = absolutePath
        }
    }


    private fun launchCamera() {
        logPageActions(
            "Profile",
            "Camera",
            "Action",
            "Click"
        )
        //拉取拍照
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        context?.let {
            // The camera is launched if either the capture intent resolves or a camera device
            // exists.
            if (takePictureIntent.resolveActivity(it.packageManager) != null
                || hasCamera()
            ) {

                var photoFile: File? = null //创建用来保存照片的文件
                try {
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "createImageFile"
                    )
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "" + ex
                    )
                }
                // This is assigned after the try block, so a failed file creation replaces any
                // earlier capture file with null.
                this.photoFile = photoFile
                val default_path =
                    AppContext.get().packageName + ".fileProvider"
                Logger.log(
                    "MineAvatarWayDialogFragment",
                    default_path
                )
                // If no file could be created, no camera is started and the dialog stays open.
                photoFile?.let { pFile ->
                    photoUri = FileProvider.getUriForFile(
                        it, default_path,
                        pFile
                    )
                    // With EXTRA_OUTPUT set, the camera writes the image to this URI. The capture
                    // is then found through photoUri rather than through the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    //如果需要返回值的话，一定要用startActivityForResult
                    //requestCode是识别码，随便设一个非负数即可
                    startActivityForResult(takePictureIntent, 20001)
                    EventBus.getInstance().post(
                        AppEvent(900, "gallery_choose")
                    )
                }
            }
        }
    }


    /**
     * Works only with a non-empty URI. It decodes and saves the image on the IO dispatcher, then
     * publishes the result and dismisses the dialog. The loading indicator stays up while the save
     * runs.
     */
    private fun handleGalleryUri(intentUri: Uri?) {
        val resultBundle = Bundle()
        if (!StringUtils.isNullOrEmpty(intentUri)) {
            intentUri?.let { uri ->
                lifecycleScope.launch {
                    ActivityUtils.showLoading(context)
                    val filePath = withContext(Dispatchers.IO) {
                        saveGalleryFile(uri)
                    }
                    resultBundle.putString("RESULT_KEY", uri.toString())
                    // filePath is empty when saveGalleryFile caught an error, and the result is
                    // published anyway.
                    resultBundle.putString("RESULT_FILE_KEY", filePath)
                    parentFragmentManager.setFragmentResult("RESULT_KEY", resultBundle)
                    ActivityUtils.hideLoading(context)
                    dismissAllowingStateLoss()
                }
            }
        } else {
            Logger.log(
                "MineAvatarWayDialogFragment",
                "intentUri = null"
            )
            dismissAllowingStateLoss()
        }
    }

    /**
     * Handles the cropped camera output. A null crop output dismisses the dialog without sending a
     * result; otherwise it follows the same save-and-publish sequence as handleGalleryUri.
     */
    private fun handlePhotoUri(uri: Uri?) {
        val resultBundle = Bundle()
        if (uri == null) {
            dismissAllowingStateLoss()
        } else {
            uri.let { uri ->
                lifecycleScope.launch {
                    ActivityUtils.showLoading(context)
                    val filePath = withContext(Dispatchers.IO) {
                        saveGalleryFile(uri)
                    }
                    resultBundle.putString("RESULT_KEY", uri.toString())
                    resultBundle.putString("RESULT_FILE_KEY", filePath)
                    parentFragmentManager.setFragmentResult("RESULT_KEY", resultBundle)
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "photo file exist = " + photoFile?.exists()
                    )
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "phone file path = " + photoFile?.path
                    )
                    Logger.log(
                        "onActivityResult uri = ",
                        "" + uri
                    )
                    ActivityUtils.hideLoading(context)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Runs from onViewCreated, after onCreateView has inflated the binding.
     */
    private fun bindClickListeners() {
        binding?.cameraFlow?.setOnClickListener(::onCameraClick)
        binding?.galleryFlow?.setOnClickListener(::onGalleryClick)
    }

    private fun onCameraClick(view: View) {
        context?.let {
            if (it.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                // Set before launching, so the later crop result passes the pendingRequestCode
                // check in onActivityResult.
                pendingRequestCode = 20001
                launchCamera()
            } else {
                Logger.log("MineAvatarWayDialogFragment", "camera not available")
            }
        }
    }

    private fun onGalleryClick(view: View) {
        activity?.let {
            // Permission request code 1. Picker failures are logged, and the dialog stays open.
            viewModelDelegate.requestPermissionWithCallback(1) { granted ->
                if (granted) {
                    try {
                        imageHandler.pickFromFragment(this)
                    } catch (e: Throwable) {
                        Logger.log(
                            "MineAvatarWayDialogFragment",
                            "pickFromFragment failed $e"
                        )
                    }
                }
            }
        }
        // This click is logged on every tap, even when there is no activity or the permission is
        // denied.
        logPageActions(
            "Profile",
            "Gallary",
            "Action",
            "Click"
        )
    }

    private fun isResultOk(resultCode: Int): Boolean {
        return resultCode == Activity.RESULT_OK
    }

    /**
     * Decodes the whole image into a bitmap and writes it into a temp folder under
     * FileUtils.rootDir. Any exception returns an empty string instead of a path. Callers run it
     * on Dispatchers.IO.
     */
    private fun saveGalleryFile(uri: Uri): String {
        var newFile = ""
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(context?.contentResolver, uri)
            val cacheDir = FileUtils.rootDir + File.separator + "temp"
            FileUtils.createDirectory(cacheDir)
            // For example, at millisecond time 1700000000000 the file is
            // <rootDir>/temp/1700000000000.avatar.webp.
            newFile =
                cacheDir + File.separator + System.currentTimeMillis() + ".avatar.webp"
            BitmapUtils.saveBitmap(bitmap, newFile)
        } catch (e: Exception) {
            Logger.log(
                "MineAvatarWayDialogFragment",
                "saveGalleryFile failed $e "
            )
            newFile = ""
        }
        return newFile
    }

    /**
     * Results are routed in a fixed order: cancellation, then camera capture, then a successful
     * crop, then a crop error, and finally the picker codes that ImagePickerHelper recognizes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.log(
            "onActivityResult",
            "requestCode = $requestCode resutlCode = $resultCode"
        )
        // A cancelled camera, crop or picker leaves the dialog
        // open with no result.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // Any camera result that was not cancelled starts cropping of photoUri. If no cropper can
        // be built, nothing happens and the dialog stays open.
        if (requestCode == 20001) {
            val cropper = ImagePickerHelper.createCropperForGallery(photoUri, cropWidth, cropHeight)
            if (cropper != null) {
                context?.let { startActivityForResult(cropper.getIntent(it), UCrop.REQUEST_CROP) }
            }
            return
        }
        // The pendingRequestCode check ties this crop to the camera flow. After recreation it
        // still holds, because the value is restored in onCreate.
        if (isResultOk(resultCode)
            && requestCode == UCrop.REQUEST_CROP
            && pendingRequestCode == 20001
        ) {
            var resultUri: Uri? = null
            if (intent != null) {
                resultUri = UCrop.getOutput(intent)
            }
            Logger.log(
                "MineAvatarWayDialogFragment",
                "resultUri = $resultUri"
            )
            handlePhotoUri(resultUri)
            return
        }

        // This case is reached only for results that are neither cancelled nor a successful camera
        // crop. The error is logged and the dialog stays open.
        if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = if (intent == null) {
                "null"
            } else {
                UCrop.getError(intent)
            }
            Logger.log(
                "MineAvatarWayDialogFragment",
                "cropError = $cropError"
            )
            return
        }
        // Anything left over is handled only if ImagePickerHelper recognizes the request code and
        // the result is OK.
        if (imageHandler.isRequestCode(requestCode) && isResultOk(resultCode)) {
            if (intent?.data == null && requestCode == 20001 && intent != null) {
                // set the uri
                intent.data = photoUri
            }
            imageHandler.onFragmentResult(this, requestCode, intent, true, object : ImagePickerHelper.ResultCallback {

                override fun onSuccess(intentUri: Uri) {
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "excuteActivityResult onSuccess uri = $intentUri"
                    )
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "requestCode = $requestCode"
                    )
                    // A picked URI moves on to the same save-and-publish step used for gallery
                    // results.
                    handleGalleryUri(intentUri)
                }

                override fun onCancel() {
                    // A picker cancel is only logged; the dialog stays open.
                    Logger.log(
                        "MineAvatarWayDialogFragment",
                        "excuteActivityResult onFailed"
                    )
                }
            });
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet)
        savedInstanceState?.let {
            // photoFile and photoFilePath are not restored, so after recreation the file logs in
            // handlePhotoUri show null.
            photoUri = it.getParcelable<Uri>("photoUri")
            pendingRequestCode = it.getInt("pendingRequestCode", -1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("photoUri", photoUri)
        outState.putInt("pendingRequestCode", pendingRequestCode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated without a parent; the dialog attaches the returned root itself.
        binding = FragmentMineAvatarWayBinding.inflate(inflater)
        return binding?.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.log(
            "MineAvatarWayDialogFragment",
            "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " +
                    permissions + " grantResults = " + grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 20001 is handled here. A grant relaunches the camera; an empty or
        // denied result is only logged.
        if (requestCode == 20001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                Logger.log("MineAvatarWayDialogFragment", "user not allow use camera")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * Sets the camera crop size and the picker's target size together. It should be called before
     * the user picks an image, because both flows read these values when they start.
     */
    fun setCropSize(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
        imageHandler.setTargetSize(width, height)
    }
}
