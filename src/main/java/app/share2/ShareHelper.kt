/*
 * Sends an image or a text to a chosen app through an ACTION_SEND intent. Each image path first
 * decodes the given file and paints it over a white background, so transparent pixels turn white.
 * The result is then either inserted into the MediaStore and shared by its content Uri, or written
 * back over the file and shared through a FileProvider Uri. findIntentAndShare asks the
 * PackageManager which activities accept the MIME type, picks one by class or package name and
 * builds the intent with the private builders. The two startImageShare methods run on a
 * GlobalScope coroutine and only log their failures.
 */
package app.share2

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.ui.extensions.launchInContext
import core.AppContext
import files.FileCopier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar

object ShareHelper {

    /**
     * Returns a new ARGB_8888 bitmap of the same size, filled white with src drawn at its top-left
     * corner, so transparent areas come out white; src itself is left unchanged.
     */
    private fun flattenOnWhite(src: Bitmap): Bitmap {
        // creates a bitmap the size of the original
        val white = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(white)
        // fill canvas with white background
        canvas.drawColor(Color.WHITE)
        // draw transparent bitmap on top of white bitmap
        canvas.drawBitmap(src, 0f, 0f, null)
        return white
    }

    /**
     * Decodes the file, flattens it and inserts it into the MediaStore under a title of IMG plus
     * the current time. It returns an explicit ACTION_SEND intent for pkg/cls that carries the
     * resulting content Uri, and the file stream is closed when the block ends.
     */
    private fun buildImageIntent(pkg: String, cls: String, file: File): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            FileInputStream(file).use { fileInputStream ->
                val bitmap = BitmapFactory.decodeStream(fileInputStream)
                val opaqueBitmap = flattenOnWhite(bitmap)
                // insertImage returns the new row's Uri as a string, which is parsed back into a
                // Uri here.
                val uri = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        AppContext.context.contentResolver,
                        opaqueBitmap,
                        "IMG${Calendar.getInstance().time}",
                        null
                    )
                )
                type = "image/*"
                setClassName(pkg, cls)
                putExtra(Intent.EXTRA_STREAM, uri)
            }
        }
    }

    /**
     * The intent gets a MIME type and an explicit class but no action. A null text is rendered as
     * the word null by the string template.
     */
    private fun buildTextIntent(text: String?, pkg: String, cls: String): Intent {
        val textMsg = "Tap to download stickers\n${text}"
        return Intent().apply {
            type = "text/plain"
            setClassName(pkg, cls)
            putExtra(Intent.EXTRA_TEXT, textMsg)
        }
    }

    /**
     * Lookup and launch run inside ctx.launchInContext with Dispatchers.IO; this try only wraps
     * the launch call itself.
     */
    fun findIntentAndShare(
        context: Context? = null,
        pkgName: String,
        file: File? = null,
        text: String?,
        className: String? = null
    ) {
        try {
            val ctx = context ?: AppContext.context
            ctx.launchInContext(Dispatchers.IO) {
                // Whether file is present decides both the query type and which builder runs
                // below, so the file!! in the image branch is only reached with a non-null file.
                val mType = if (file == null) "text/plain" else "image/*"
                @Suppress("DEPRECATION")
                val resolvedIntents = ctx.packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_SEND).apply {
                        type = mType
                    },
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                // first returns the first matching activity and throws NoSuchElementException when
                // none matches. A non-blank className is compared with the activity class name
                // alone; otherwise, for example with className "" or "  ", the package name
                // decides.
                resolvedIntents.first { it ->
                    Logger.d("Share", "it name = ${it.activityInfo.name}")
                    val actClazzName: String? = className
                        ?.takeIf { !it.isNullOrBlank() }
                    if (actClazzName != null) {
                        actClazzName == it.activityInfo.name
                    } else it.activityInfo.packageName == pkgName

                }?.let {
                    val intent = if (mType == "image/*")
                        buildImageIntent(it.activityInfo.packageName, it.activityInfo.name, file!!)
                    else buildTextIntent(text, it.activityInfo.packageName, it.activityInfo.name)
                    // Starting an activity from an Application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (ctx is Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(intent)
                }
            }
        } catch (e: Throwable) {
            Logger.e("ShareCommon", "findIntentAndShare", e)
        }
    }

    fun startImageShare(targetPkgName: String, imgFile: File, context: Context? = null) {
        GlobalScope.launch {
            try {
                @Suppress("DEPRECATION")
                val resolvedApps = AppContext.context.packageManager.queryIntentActivities(
                    Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                    }, PackageManager.MATCH_DEFAULT_ONLY
                )

                // shares to every resolved activity of the target package
                for (resolveInfo in resolvedApps) {
                    val act = resolveInfo.activityInfo
                    if (!TextUtils.equals(act.packageName, targetPkgName)) continue
                    val intent = Intent(Intent.ACTION_SEND)
                    // The authority must match the FileProvider declared under this app's package
                    // name.
                    val authority = "${AppContext.context.packageName}.fileProvider"
                    FileInputStream(imgFile).use { fileInputStream ->
                        val bitmap = BitmapFactory.decodeStream(fileInputStream)
                        val src = flattenOnWhite(bitmap)
                        // Overwrites imgFile with the flattened bitmap as WEBP at quality 100,
                        // once per matching activity, before its Uri is made.
                        val fileOutputStream = FileOutputStream(imgFile)
                        src.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream)
                        fileOutputStream.close()
                        val attachmentUri = FileProvider.getUriForFile(AppContext.context, authority, imgFile)
                        intent.type = "image/webp"
                        intent.putExtra(Intent.EXTRA_STREAM, attachmentUri)
                        intent.setPackage(act.packageName)
                        intent.setClassName(act.packageName, act.name)
                        // The also block runs only when context is null, so the NEW_TASK flag is
                        // added only when the app context starts the activity.
                        val ctx = context ?: AppContext.context.also {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        Logger.d("ShareCommon", "start share act")
                        ctx?.startActivity(intent)
                    }
                }
            } catch (e: Throwable) {
                Logger.e("ShareCommon", "pkgName = $targetPkgName ", e)
            }
        }
    }

    /**
     * Shares through a MediaStore Uri in the same way as buildImageIntent. An empty clzName only
     * restricts the intent to targetPkgName, while a non-empty one targets that exact component.
     * NEW_TASK is always set because the start goes through AppContext.context.
     */
    fun startImageShareByBmp(targetPkgName: String, imgFile: File, clzName: String = "") {
        GlobalScope.launch {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                FileInputStream(imgFile).use { fileInputStream ->
                    val bitmap = BitmapFactory.decodeStream(fileInputStream)
                    val uri = Uri.parse(MediaStore.Images.Media.insertImage(AppContext.context.contentResolver, flattenOnWhite(bitmap), "IMG${Calendar.getInstance().time}", null))
                    intent.type = "image/*"
                    if (TextUtils.isEmpty(clzName))
                        intent.setPackage(targetPkgName)
                    else {
                        intent.component = ComponentName(targetPkgName, clzName)
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.context.startActivity(intent)
                }
            } catch (e: Throwable) {
                Logger.e("ShareCommon", "pkgName = $targetPkgName ", e)
            }
        }
    }

}
