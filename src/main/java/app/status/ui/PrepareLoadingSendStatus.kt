/*
 * Drives a timed loading dialog. A coroutine on the view's lifecycle scope shows a prepare message
 * and fetches a file off the main thread. After configured and random delays, it either switches
 * to the fail area, finishes, or hands the file to a send condition. The factory fills every
 * callback before onPrepare reads them, and the onStart override draws the failure state.
 */
package app.status.ui

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.config.ConfigLoader
import logging.Logger
import app.status.ViewTransition
import app.ui.extensions.getLifecycleScope
import com.telegramsticker.tgsticker.R
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PrepareLoadingSendStatus private constructor(): ViewTransition() {
    companion object {
        @JvmStatic
        fun create(
            title: String?,
            subtitle: String?,
            onStart: (() -> Unit)?,
            fileProvider: (() -> File?)?,
            sendCondition: ((ViewTransition, File?) -> Boolean) ?
        ): PrepareLoadingSendStatus {
            // The constructor is private and leaves every field null, so all texts and callbacks
            // must be passed here.
            return PrepareLoadingSendStatus().also {
                it.fileProvider = fileProvider
                it.sendCondition = sendCondition
                it.onStart = onStart
                it.title = title
                it.subtitle = subtitle
            }
        }
    }

    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Runs on the IO dispatcher, and a thrown Exception is logged and treated as no file. When
     * this is null, the missing-file check is skipped and the flow continues with a null file.
     */
    private var fileProvider: (() -> File?)? = null
    /**
     * Receives this status and the fetched file. Only a false result makes the status finish and
     * show itself here.
     */
    private var sendCondition: ((ViewTransition, File?) -> Boolean)? = null
    /**
     * Invoked first, on Main, when the work starts. It is separate from the onStart override,
     * which shows the fail area.
     */
    private var onStart: (() -> Unit)? = null

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.view_dlg_loading_or_fail,
            null
        )
    }

    override fun onPrepare(parent: ViewGroup) {
        // Prefers the lifecycle owner attached to the view tree and falls back to the context's
        // scope only when none is found.
        val scope = (parent.findViewTreeLifecycleOwner()?.lifecycleScope).also {
            Logger.info("TAG", "prepare work find lifecycle = $it")
        } ?: parent.context.getLifecycleScope()
        // Uncaught exceptions in this coroutine go to the logging handler. Every step except the
        // file lookup runs on Main.
        scope.launch(exceptionHandler + Dispatchers.Main) {
            onStart?.invoke()
            val titleText = getView()?.findViewById<TextView>(R.id.prepare_title)
            val subtitleText = getView()?.findViewById<TextView>(R.id.prepare_subtitle)

            titleText?.text = title
            subtitleText?.setText(R.string.simulate_dialog_prepare_subtitle)
            val time = SystemClock.elapsedRealtime()
            val file = async(Dispatchers.IO) {
                Logger.info("TAG", "prepare work child is isActive = $isActive")
                try {
                    fileProvider?.invoke()
                } catch (e: Exception) {
                    Logger.debug("TAG", "catch: $e")
                    null
                }
            }.await()
            // Clamped to at least 1 ms, so a zero or negative configured delay still suspends.
            delay(max(ConfigLoader.instance.stickerSimulateDelay, 1L))
            // 查找到为空才处理出错的情况
            if (fileProvider != null && (file == null || !file.exists())) {
                // Resolves to the override rather than the nullable callback property, so a null
                // or nonexistent file shows the fail area and ends the work.
                onStart()
                return@launch
            }
            titleText?.setText(R.string.downloading)
            subtitleText?.text = subtitle
            // Measured after the file fetch and configured delay, so both are included. For
            // example, with a 1500 ms configured delay the gap exceeds 1000 and the extra wait
            // below is skipped.
            val gap = SystemClock.elapsedRealtime() - time
            delay((1000..2000).random().toLong())
            if (sendCondition == null) {
                notifyFinished()
                getController()?.onShow()
                return@launch
            }
            titleText?.setText(R.string.sending)
            if (gap in 0L..1000L) {
                // max(1000 - gap, 2000 - gap) always equals 2000 - gap, so a gap of 300 waits
                // another 1700 ms.
                delay(max(1000 - gap, 2000 - gap))
            }
            // A true result ends the coroutine with no further calls from this status.
            if(sendCondition?.invoke(this@PrepareLoadingSendStatus, file) == false){
                notifyFinished()
                getController()?.onShow()
            }

        }.apply {
            // Runs once the job completes normally, is cancelled or fails.
            invokeOnCompletion {
                Logger.info("TAG", "prepare work parent is isActive = $isActive")
            }
        }
    }

    override fun onStart() {
        val contentView = getView()
        if (contentView != null) {
            val successArea: ViewGroup = contentView.findViewById(R.id.success_area)
            val failArea: ViewGroup = contentView.findViewById(R.id.fail_area)
            // Swaps the layout to its failure state. Nothing happens if the view has not been
            // created yet.
            successArea.visibility = View.GONE
            failArea.visibility = View.VISIBLE
            getController()?.onShow()
        }
    }

    /**
     * Lazy, so a single handler instance is reused by every call to onPrepare.
     */
    private val exceptionHandler by lazy {
        LoggingExceptionHandler()
    }

    /**
     * The key defaults to the CoroutineExceptionHandler key, which is how the coroutine machinery
     * finds this element in the context.
     */
    private class LoggingExceptionHandler(key: CoroutineContext.Key<*> = CoroutineExceptionHandler) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.debug("TAG", "catch: $exception")
        }
    }
}
