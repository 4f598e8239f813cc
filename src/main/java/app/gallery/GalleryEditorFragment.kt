/*
 * Shows a three-column staggered grid of gallery images fed by GalleryViewModel's paging flow.
 * Tapping an image opens a UCrop cropper for it. The crop result is copied into app storage and
 * handed to toolsMakerProcess.openVirtualSticker with a classification and a source type. The
 * adapter is refreshed from onResume, from a granted permission request and from a MediaStore
 * observer. ngalleryPath carries the tapped item's file path from the click to the crop result.
 * binding lives only between onCreateView and onDestroyView, and view-touching methods return
 * early while it is null.
 */
package app.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.feedback.BaseFragment
import app.databinding.MakeSheetMainFragmentBinding
import logging.Logger
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.DcimPathMatcher
import app.util2.ImagePickerHelper
import app.util2.StringUtils
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.gallery.mixinMediaObserver
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GalleryEditorFragment : BaseFragment() {

    companion object {}

    init {
        Logger.d("TAG", "GalleryEditorFragment has been created code = ${hashCode()}")
    }

    /**
     * Read once on first access. A missing argument yields an empty string, which sends both
     * generateClassification and getSourceType down their non-"Activity" branches.
     */
    private val portalLazy: Lazy<String> = lazy {
        arguments?.getString("portal").orEmpty()
    }
    private val portal: String
        get() = portalLazy.value

    /**
     * Copied into viewModel.filterMode by initData, so it must be set before onViewCreated to take
     * effect. It also picks the cut event's portal label: 0 gives "Stickers", 1 gives "Photos",
     * anything else depends on flag 1.
     */
    var portalType: Int = 0
    private val viewModel: GalleryViewModel by viewModels()
    private var binding: MakeSheetMainFragmentBinding? = null
    var toolsMakerProcess : ToolsMakerProcess = ToolsMakerProcess.create()
    /**
     * Invoked after every RESULT_OK crop result, even when data or the output uri is null and no
     * sticker is opened.
     */
    var onCompleted: (() -> Unit)? = null


    /**
     * onActivityResult may still replace this value with "personal" when the tapped file lies on a
     * DCIM-matching path.
     */
    private fun generateClassification(): String {
        val classification = if (StringUtils.equalsString(portal, "Activity")) {
            "activity"
        } else {
            "ngallery"
        }
        Logger.d("TAG", "generateClassification = $classification")
        return classification
    }

    /**
     * Example: portal "" with flag 1 set gives "MakePack". The same portal without flag 1 gives
     * "NGallery".
     */
    private fun getSourceType(): String {
        return if (StringUtils.equalsString("Activity", portal)){
            "Activity"
        }else{
            if (toolsMakerProcess.hasFlag(1)) "MakePack"  else "NGallery"
        }
    }

    private fun initData() {
        viewModel.apply {
            filterMode = portalType
        }
        // collectLatest drops an older PagingData still being submitted once a newer one arrives.
        // The view lifecycle scope stops collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    /**
     * Survives the round trip to the crop activity so the result handler knows which gallery file
     * was cropped.
     */
    private var ngalleryPath : String? = null
    /**
     * Created once per fragment, so it outlives each view and is reattached to every new
     * RecyclerView.
     */
    private val adapter = GalleryAdapter()

    private fun setupRecycler() {
        val bd = binding ?: return
        // Setting even a null listener marks the container clickable, so taps on it are consumed
        // rather than reaching views behind.
        bd.container.setOnClickListener(null)
        val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        bd.contentRecycler.layoutManager = manager
        bd.contentRecycler.adapter = adapter
        adapter.onItemClick = { selected ->
            Logger.d("NGallery", "onTapItem uri = ${selected.contentUri}")
            val hostActivity = activity
            if (hostActivity != null) {
                // When this returns null, the path is still stored and the event logged, but no
                // crop activity starts.
                val cropper = ImagePickerHelper.createCropperForCache(selected.contentUri)
                ngalleryPath = selected.filePath
                logPageEvent(
                    "NGallery", mapOf("portal" to when(portalType) {
                        0 -> "Stickers"
                        1 -> "Photos"
                        else -> if(toolsMakerProcess.hasFlag(1)) "MakePack"  else "ALL"
                    }), "Cut", "Open"
                )
                // Started from the fragment so the result returns to this fragment's
                // onActivityResult under UCrop.REQUEST_CROP.
                cropper?.let { startActivityForResult(it.getIntent(hostActivity), com.yalantis.ucrop.UCrop.REQUEST_CROP) }
            }
        }
        bd.allowButton.setOnClickListener {
            onAllowClicked(it)
        }
        // Brings the initial visibility in line with the current permission state.
        updatePermissionState()
    }

    private fun onAllowClicked(v: View) {
        logPageActions("NGallery", "Permission", "Allow", "Click")
        requestPermission(false) { isGranted ->
            if (isGranted) {
                logPageEvent(
                    "NGallery",
                    mapOf("portal" to "NGallery"),
                    "Permission",
                    "Succ",
                )
                updatePermissionState()
            }
        }
    }

    private fun updatePermissionState() {
        // Without flag 1, the empty layout and the grid keep their layout-defined visibility.
        // INVISIBLE keeps their space in the layout.
        if (!toolsMakerProcess.hasFlag(1)) return
        val bd = binding ?: return
        val hasPermission = PermissionRequester.hasPermissions(requireContext())
        if (hasPermission) {
            bd.emptyLayout.visibility = View.INVISIBLE
            bd.contentRecycler.visibility = View.VISIBLE
        } else {
            bd.emptyLayout.visibility = View.VISIBLE
            bd.contentRecycler.visibility = View.INVISIBLE
        }
    }

    /**
     * Lambdas defer resolving context, activity and fragment manager until a request runs. At
     * field initialisation the fragment is not attached yet.
     */
    private val galleryHelper = PermissionRequester({
        requireContext()
    }, {
        requireActivity()
    }, {
        childFragmentManager
    }, this)

    private fun requestPermission(disableRequestNoPermission: Boolean, block: ((Boolean) -> Unit)) {
        if (PermissionRequester.hasPermissions(requireContext())) return

        val source = if (disableRequestNoPermission) 0 else 2
        galleryHelper.requestPermissionWithCallback(source) { isGranted ->
            if (view == null || !isAdded) {
                return@requestPermissionWithCallback
            }
            if (isGranted) {
                refreshAdapter()
            }
            block(isGranted)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bd = MakeSheetMainFragmentBinding.inflate(inflater, container, false)
        binding = bd
        return bd.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    /**
     * When true, exactly one onResume is skipped and the flag is cleared.
     */
    private var skipResume = false

    override fun onResume() {
        super.onResume()
        if (skipResume) {
            skipResume = false
            return
        }
        if (PermissionRequester.hasPermissions(requireContext())) {
            // A grid that already has items is not reloaded here. Changes reach it through the
            // MediaStore observer instead.
            if (adapter.itemCount > 0) {
                return
            }
            refreshAdapter()
        }
    }

    fun refreshAdapter() {
        adapter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        initData()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Any change under the external images uri reloads the paging source. The isAdded check
        // drops callbacks after detachment.
        mixinMediaObserver(uri) {
            if (isAdded) {
                refreshAdapter()
            }
        }
    }
    /**
     * Treats uri.path as a local file path and copies that file into filesDir/ngallery under the
     * same name, overwriting any earlier copy. Any failure, including a null path, returns null,
     * and the caller keeps UCrop's uri.
     */
    private fun copyToStableFile(context: Context, uri: Uri): Uri? {
        var newUri: Uri? = null
        try {
            val file = File(uri.path!!)
            val name = file.name
            val stableFile = File(context.filesDir,"ngallery/${name}")
            file.copyTo(stableFile, true)
            newUri = Uri.fromFile(stableFile)
            Logger.d("TAG", "stableFilePath = $newUri exist = ${stableFile.exists()}" )
        } catch (e: Throwable) {
            // 拷贝失败就用原来的 Uri
        }
        return newUri
    }

    private var localStickerCallback : ((Boolean, String?) -> Unit)? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("TAG", "NGallery onActivityResult")

        val isCropped = requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK
        if (isCropped) {
            //剪切回来之后
            logPageActions("NGallery", "Cut", "Complate")
            if (data != null) {
                var uri = UCrop.getOutput(data)
                if (uri != null)  {
                    val hostActivity = activity
                    if (hostActivity != null) {
                        val file = copyToStableFile(hostActivity, uri!!)
                        if (file != null) {
                            uri = file
                        }
                        var classification = generateClassification()
                        val process = toolsMakerProcess
                        // A DCIM-matching source forces classification "personal" and adds flag
                        // 32. Otherwise a non-empty path is passed along in the process extras.
                        if (DcimPathMatcher.isMatchingPath(ngalleryPath)) {
                            classification = "personal"
                            process.addFlag(32)
                        }else  if (!TextUtils.isEmpty(ngalleryPath)) {
                            process.extras.putString("extra_bundle_ngallery_path", ngalleryPath)
                        }
                        process.openVirtualSticker(hostActivity, this, uri.toString(), classification, getSourceType())
                    }
                }
            }
            onCompleted?.invoke()
        } else if(requestCode == 100101){
            if (resultCode == Activity.RESULT_OK) {
                val path = data?.getStringExtra("LOCAL_STICKER")
                if (TextUtils.isEmpty(path)) {
                    localStickerCallback?.invoke(false,null)
                }else {
                    localStickerCallback?.invoke(true,path)
                }
            } else {
                localStickerCallback?.invoke(false,null)
            }
        }
    }
}
