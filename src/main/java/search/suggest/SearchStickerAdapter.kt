/*
 * Adapts search results into three kinds of RecyclerView rows: full-span line rows, sticker
 * previews, and mix rows that lay styled text over a background image. bindItem wires each row.
 * Plain stickers pass clicks to stickerClickListener. Stickers with a DIY keyword show an editable
 * text field and, once clicked, snapshot the editor into a webp file and open it. Mix rows wait
 * until both the Glide image and the text bitmap from styleEditTextCreator have arrived, tracked
 * in a LoadingStatus kept in itemView.tag. Only then do they become clickable. A mix click
 * composes the text onto the image on an IO coroutine, saves it under filesDir/MixTool and hands a
 * MixSticker to mixClickListener.
 */
package search.suggest

import ai.EmotionTextViewModel
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.image.ImageInfo
import com.google.webp.libwebp
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import app.sticker.adapter.StickerBaseAdapter
import app.sticker.feed.StickerItemBase
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.launchInContext
import app.analytics.EventLogger
import app.nav.ContentOpener
import app.util2.BitmapUtils
import app.util2.FileUtils
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.ToastUtils
import app.util2.UriUtils
import app.util2.UuidUtils
import app.util2.WebpCopyUtils
import feed.item.FeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext
import vk.loadWaSticker
import com.calrolin.common.utils.IoUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * keyword fills every DIY text field and feeds the saved meme's file name. styleEditTextCreator
 * renders a text for a Material and hands the bitmap back through its callback; that result is
 * used only if the row still holds the same LoadingStatus.
 */
class SearchStickerAdapter constructor(
    val keyword: String,
    val lifecycleOwner: LifecycleOwner,
    private val styleEditTextCreator: (String, Material, (Material, Bitmap) -> Unit) -> Unit,
    private val layoutInflater: LayoutInflater
) :
    StickerBaseAdapter<StickerItemBase<*>>(layoutInflater, null) {

    companion object {
        private const val TAG = "SearchStickerAdapt"
    }

    /**
     * Called on the main thread with the bound sticker after a click that isFastClick does not
     * reject.
     */
    var stickerClickListener: ((OnlineSticker) -> Unit)? = null
    /**
     * Receives the composed sticker on the main thread, and only when a file was written.
     */
    var mixClickListener: ((MixSticker) -> Unit)? = null

    /**
     * Appended to the filesDir path as a plain string, so it keeps both the leading and the
     * trailing slash.
     */
    private val saveDir = "/MixTool/"

    override fun createItemViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Line rows are the only type made full span; the three checks run in order, and any other
        // type falls through to the base adapter.
        if (GenericItem.isViewType(viewType)) {
            val genericViewHolder = LayoutViewHolder(
                layoutInflater.inflate(
                    R.layout.item_search_sticker_line,
                    parent, false
                )
            )
            setFullSpan(genericViewHolder)
            return genericViewHolder
        } else if (MixStickerItem.isViewType(viewType)) {
            return MixViewHolder(
                layoutInflater.inflate(
                    R.layout.item_search_sticker_mix,
                    parent,
                    false
                )
            )
        } else if (StickerItem.isViewType(viewType)) {
            return PreviewViewHolder(
                layoutInflater.inflate(
                    R.layout.item_search_sticker,
                    parent,
                    false
                )
            )
        }
        return super.createItemViewHolder(inflater, parent, viewType)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: FeedItem<*>) {
        if (holder is PreviewViewHolder) {
            // A sticker whose extras hold a non-empty first_diy_keyword becomes an editable DIY
            // row; any other sticker is a plain preview.
            val sticker: OnlineSticker = item!!.value as OnlineSticker
            val diyKeyword = sticker.extras.getStringExtra("first_diy_keyword")
            if (diyKeyword.isNullOrEmpty()) {
                holder.itemView.isClickable = true
                holder.itemView.setOnClickListener { onStickerClick(sticker, it) }
                holder.binding.memeInput.visibility = View.GONE
                holder.binding.textIcon.visibility = View.GONE
                // The thumbnail is used unless it is null or blank, in which case the original URL
                // loads instead.
                holder.binding.preview.setImageURI(
                    if (sticker.thumbnail.isNullOrBlank())
                        sticker.original else sticker.thumbnail
                )
            } else {
                holder.itemView.isClickable = true
                // A recycled row may carry an old listener, so it is cleared here. Taps do nothing
                // until the image below finishes loading and attaches the DIY handler.
                holder.itemView.setOnClickListener(null)
                val binding = holder.binding
                binding.memeInput.setText(keyword)
                binding.textIcon.visibility = View.GONE
                binding.memeInput.visibility = View.VISIBLE
                val builder = GenericDraweeHierarchyBuilder.newInstance(holder.itemView.context.resources)
                // A zero fade keeps the preview from being caught mid-fade when the container is
                // snapshotted.
                binding.preview.hierarchy = builder.setFadeDuration(0).build()
                val url = sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                binding.preview.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(ImageLoader.resolveLocalUri(UriUtils.parseUri(url)))
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(
                            id: String,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                        ) {
                            // The DIY click handler is attached only after the final image is set,
                            // so the snapshot never captures an empty preview.
                            holder.itemView.setOnClickListener {
                                if (it.isFastClick()) return@setOnClickListener
                                onSearchItemClick(holder.itemView.context, sticker.id, binding.editorContainer, binding.memeInput, keyword, lifecycleOwner)
                            }
                        }
                    })
                    .build()
            }
        } else if (holder is MixViewHolder) {
            //mix
            val mix: OnlineStickerMix = item!!.value as OnlineStickerMix
            val original = mix.original
            val material = mix.material
            val mixText = mix.mixText
            // The row stays unclickable and the text hidden until both the image and the text
            // bitmap have arrived.
            holder.itemView.isClickable = false
            holder.binding.label.visibility = View.GONE
            holder.binding.text.visibility = View.INVISIBLE
            // A new LoadingStatus is made on each bind and stored in the tag. Callbacks compare
            // the tag with their own instance, so results for a row that was since rebound are
            // dropped.
            val loadingStatus = LoadingStatus(material!!, original!!, null, null)
            holder.itemView.tag = loadingStatus
            // The Material passed back to the callback is ignored; only the bitmap is stored.
            styleEditTextCreator.invoke(mixText!!, material) { callbackAnimText, bitmap ->
                if (holder.itemView.tag == loadingStatus && loadingStatus.updateBitmap(bitmap)) {
                    holder.binding.image.setImageDrawable( loadingStatus.drawable)
                    holder.binding.text.setImageBitmap( loadingStatus.bitmap)
                    holder.binding.text.visibility = View.VISIBLE
                    holder.itemView.isClickable = true
                }
            }
            // Returning false from either callback lets Glide handle the result as usual.
            // Returning true tells Glide the drawable was already set here. That happens only when
            // this result completes the pair.
            ImageLoader.loadGlideImageWithListener(holder.binding.image, mix.original, object :
                RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // false leaves error handling to Glide's normal path.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Stale callback from an earlier binding of this row.
                    if (holder.itemView.tag != loadingStatus)
                        return false
                    if (loadingStatus.updateDrawable(resource)) {
                        holder.binding.image.setImageDrawable( loadingStatus.drawable)
                        holder.binding.text.setImageBitmap(loadingStatus.bitmap)
                        holder.binding.text.visibility = View.VISIBLE
                        holder.itemView.isClickable = true
                        return true
                    }
                    return false
                }
            }, dpToPx(8f))
            // This binding's LoadingStatus and values are captured, so a click always composes the
            // data currently shown.
            holder.itemView.setOnClickListener {
                this.onMixClick(loadingStatus, holder, original, mixText, mix, it)
            }
        }
        super.bindItem(holder, item)
    }

    private fun onStickerClick(sticker: OnlineSticker, it: View) {
        if (it.isFastClick()) return
        stickerClickListener?.invoke(sticker)
    }

    private fun onMixClick(
        loadingStatus: LoadingStatus,
        holder: RecyclerView.ViewHolder,
        original: String,
        mixText: String,
        mix: OnlineStickerMix,
        it: View
    ) {
        if (it.isFastClick()) return
        // The click goes on only when the text bitmap exists or the text view is visible; a row
        // still loading its text is ignored.
        if ( loadingStatus.bitmap == null && ((holder as MixViewHolder).binding.text.visibility != View.VISIBLE))
            return
        // Posting to the text view delays the work until after pending UI messages, such as the
        // keyboard hiding, have run.
        EmotionTextViewModel.hideKeyboard(it.context)
        (holder as MixViewHolder).binding.text.post {
            loadAndComposeMix(holder, it, original, loadingStatus, mixText, mix)
        }
    }

    private fun loadAndComposeMix(
        holder: RecyclerView.ViewHolder,
        it: View,
        original: String,
        loadingStatus: LoadingStatus,
        mixText: String,
        mix: OnlineStickerMix
    ) {
        // Glide's submit().get() blocks, so the whole compose runs on the IO dispatcher.
        holder.itemView.context.launchInContext(Dispatchers.IO) {
            try {
                // The source is fetched as a file first so its format can decide between the
                // animated and the static path.
                val imgFile = Glide.with(it.context).asFile().load(original).submit().get()
                var path: String? = ""
                val isWebpImg = BitmapUtils.isWebpPath(imgFile.absolutePath)
                // The same random id names the saved file and becomes the MixSticker's onlineId.
                val id = "sticker_" + UuidUtils.randomUuidNoDashes()
                if (isWebpImg) {
                    val cacheDir = AppContext.get().cacheDir.absolutePath
                    val data = imgFile.readBytes()
                    // For webp sources, the text bitmap is blended into the frames by
                    // WebpCopyUtils. The progress callbacks are left empty. A null result fails at
                    // scaledData!! and is caught below.
                    val scaledData = WebpCopyUtils.scaleAnimWebpWithBitmap( cacheDir, data, loadingStatus.bitmap!!
                        , object : libwebp.Callback {
                            override fun onError(result: Int) {
                            }

                            override fun onFinished() {
                            }

                            override fun onProcess(
                                processed: Int,
                                totalFrame: Int
                            ) {
                            }

                            override fun onStart() {
                            }
                        })
                    path =
                        saveBytesToLocal(
                            (holder as MixViewHolder).binding.root.context,
                            id, scaledData!!
                        )
                } else {
                    // The bitmap is loaded at 512×512 and copied as a mutable ARGB_8888 bitmap,
                    // because a Canvas can draw only into a mutable bitmap.
                    val imgBitmap =
                        Glide.with(it.context).asBitmap().load(original).submit(512, 512).get()
                            .copy(Bitmap.Config.ARGB_8888, true)
                    // The text bitmap is drawn at the top-left corner at its own size, without
                    // scaling.
                    Canvas(imgBitmap).drawBitmap(loadingStatus.bitmap!!, 0f, 0f, Paint())
                    path =
                        saveBitmapToLocal(
                            (holder as MixViewHolder).binding.root.context,
                            id, imgBitmap!!
                        )
                }
                // Both save helpers return null on failure, so the listener is skipped and nothing
                // is shown to the user.
                if (!StringUtils.isEmpty(path)) {
                    withContext(Dispatchers.Main) {
                        mixClickListener?.invoke(MixSticker().apply {
                            onlineId = id
                            this.path = path
                            this.mixText = mixText
                            sourceOnlineId = mix.id
                            sourceOriginal = original
                            material = mix.material
                        })
                    }
                }

            } catch (ex: Throwable) {
                // Any failure, such as a Glide error, a null bitmap or a null scaled result, is
                // only logged here.
                Logger.error(TAG, "click error", ex)
            }
            // Runs after success and failure alike, so EmotionTextViewModel is always reset once a
            // compose attempt ends.
            withContext(Dispatchers.Main) {
                EmotionTextViewModel.reset()
            }
        }
    }

    /**
     * Writes to filesDir/MixTool/<fileName>.webp. The log records whether the file exists. Null is
     * returned when the write, the directory or the File setup throws.
     */
    private fun saveBitmapToLocal(context: Context, fileName: String, res: Bitmap): String? {
        try {
            val fileDirFile =
                File(context.filesDir.toString() + saveDir)
            // mkdirs' result is not checked. If the folder cannot be made, opening the stream
            // throws, and the catch below returns null.
            if (!fileDirFile.exists()) {
                fileDirFile.mkdirs()
            }
            val file =
                File(context.filesDir.toString() + saveDir + fileName + ".webp")
            try {
                // The whole webp is encoded into memory first and then written in one call.
                // FileOutputStream replaces any existing file with the same name.
                FileOutputStream(file).use { fileOutputStream ->
                    val webp = ByteArrayOutputStream()
                    BitmapUtils.compressToWebp(res, webp, 100f, true)
                    val result: ByteArray = webp.toByteArray()
                    fileOutputStream.write(result)
                }
            } catch (ignore: Throwable) {
                Logger.error(TAG, "saveToLocal ", ignore)
                return null
            }
            Logger.info(
                TAG,
                "save path = " + file.absolutePath + " exist = " + file.exists()
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
        }
        return null
    }

    /**
     * Writes the bytes exactly as given, under the same folder and .webp naming as
     * saveBitmapToLocal. It returns the absolute path, or null if anything throws.
     */
    private fun saveBytesToLocal(context: Context, fileName: String, res: ByteArray): String? {
        try {
            val fileDirFile =
                File(context.filesDir.toString() + saveDir)
            if (!fileDirFile.exists()) {
                fileDirFile.mkdirs()
            }
            val file =
                File(context.filesDir.toString() + saveDir + fileName + ".webp")
            try {
                FileOutputStream(file).use { fileOutputStream ->
                    fileOutputStream.write(res)
                    fileOutputStream.flush()
                }
            } catch (ignore:Throwable) {
                Logger.error(TAG, "saveToLocal ", ignore)
                return null
            }
            Logger.info(
                TAG,
                "save path = " + file.absolutePath + " exist = " + file.exists()
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
        }
        return null
    }

    // Holds the background image and the rendered text bitmap; ready once both are set.
    private class LoadingStatus(
        val material: Material,
        val imgUrl: String,
        drawable: Drawable?,
        bitmap: Bitmap?
    ) {
        var drawable: Drawable? = drawable
            private set
        var bitmap: Bitmap? = bitmap
            private set

        /**
         * Both updates lock the instance, so setting a field and checking readiness happen
         * together. Only the update that fills the second field gets true. For example, image
         * first gives false; the text bitmap later gives true, and that callback fills the row.
         */
        @Synchronized
        fun updateBitmap(res: Bitmap): Boolean {
            this.bitmap = res
            return isReady()
        }

        @Synchronized
        fun updateDrawable(res: Drawable): Boolean {
            this.drawable = res
            return isReady()
        }

        /**
         * Ready means both the drawable and the bitmap are non-null; neither can be cleared after
         * being set.
         */
        private fun isReady(): Boolean {
            return drawable != null && bitmap != null
        }
    }

    private fun onSearchItemClick(
        context: Context,
        stickerId: String,
        view: View,
        memeInput: TextView,
        keyword: String,
        lifecycleOwner: LifecycleOwner
    ) {
        // The click is logged before the busy check, so taps during a save are counted too.
        EventLogger.logEvent(
            context, "Search",
            "Sticker",
            "Diy",
            "Item",
            "Click"
        )
        // The container's tag is a busy flag: true while a snapshot and save are in progress, so a
        // second tap returns here.
        if (view.tag == true) {
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            // Focus, cursor and backgrounds are cleared so the snapshot holds only the image and
            // the typed text.
            view.tag = true
            memeInput.clearFocus()
            memeInput.isCursorVisible = false
            memeInput.setBackgroundResource(R.color.transparent)
            view.setBackgroundResource(R.color.transparent)
            val memeDirPath = FileUtils.rootDir + "/meme/"
            // The drawing cache is copied with createBitmap so the cache can be destroyed right
            // after without losing the snapshot.
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            val snapshot=Bitmap.createBitmap(view.drawingCache,0,0,view.width,view.height)
            view.isDrawingCacheEnabled = false
            view.destroyDrawingCache()
            val fileName = withContext(Dispatchers.IO) {
                var bitmap = snapshot
                try {
                    var fileName: String?
                    bitmap = BitmapUtils.scaleToSticker(bitmap)
                    ByteArrayOutputStream().use { outStream ->
                        BitmapUtils.compress(bitmap, outStream, 100f)
                        // The name is a hash of sticker id, keyword and text colour. The same
                        // inputs map to the same file, so any earlier copy is deleted and
                        // rewritten.
                        fileName =
                            "sticker_meme_${IoUtils.hash(stickerId + keyword + memeInput.currentTextColor)}.webp"
                        val memeDir = File(memeDirPath)
                        if (!memeDir.exists()) {
                            memeDir.mkdirs()
                        }
                        val path = File(memeDirPath + fileName)
                        if (path.exists()) {
                            path.delete()
                        }
                        FileUtils.saveBytes(path.absolutePath, outStream.toByteArray())
                    }
                    fileName
                } catch (t: Throwable) {
                    t.printStackTrace()
                    null
                }finally {
                    // The working bitmap is recycled whether or not the save succeeded.
                    BitmapUtils.recycle(bitmap)
                }

            }
            // The editor's white background and cursor come back; the busy flag stays set while
            // the result is opened.
            view.tag = true
            view.setBackgroundResource(R.color.uikit_white)
            memeInput.isCursorVisible = true
            if (!TextUtils.isEmpty(fileName)) {
                EventLogger.logWithParams(context,
                    "Search",
                    EventLogger.newParamsBuilder().put("text", keyword).build(),
                    "Sticker", "Diy", "Save",
                    "Succ"
                )
                // The saved file is loaded back as a sticker. If that fails, the busy flag is
                // released and nothing opens.
                val waSticker = loadWaSticker("$memeDirPath$fileName")
                if (waSticker == null) {
                    view.tag = false
                    return@launch
                }
                // Opens the preview for the local file, keeping the source sticker id.
                ContentOpener.openStickerPreload(context, waSticker.path, stickerId, null, null, false, "local_list")
            } else {
                EventLogger.logWithParams(context,
                    "Search",
                    EventLogger.newParamsBuilder().put("text", keyword).build(),
                    "Sticker", "Diy", "Save",
                    "Failed"
                )
                // A failed save gets a toast and a Failed event instead of a preview.
                ToastUtils.showShortToast(AppContext.get(), "ADD FAILED")
            }
            // The busy flag is released so the row accepts clicks again.
            view.tag = false
        }
    }
}
