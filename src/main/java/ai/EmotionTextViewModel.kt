package ai

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.calrolin.common.utils.IoUtils
import java.lang.ref.WeakReference

/**
 * The text input a mix sticker is composed from: its keyboard is put away while the mix is
 * saved, and the input is let go once the save is over.
 */
object EmotionTextViewModel {
    private var input: WeakReference<View>? = null

    fun hideKeyboard(context: Context) {
        var ctx = context
        while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
        val focused = (ctx as? Activity)?.currentFocus ?: return
        input = WeakReference(focused)
        focused.clearFocus()
        IoUtils.hideKeyboard(focused, context)
    }

    fun reset() {
        input = null
    }
}
