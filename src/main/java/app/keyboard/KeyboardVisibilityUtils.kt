package app.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard of an activity opens or closes, from the height its window leaves
 * visible.
 */
object KeyboardVisibilityUtils {

    /**
     * Calls [listener] with true when the keyboard opens and false when it closes, for as long as
     * the activity's content view is attached or until the returned function is called.
     */
    fun registerListener(activity: Activity, listener: (Boolean) -> Unit): () -> Unit {
        val content = activity.findViewById<View>(android.R.id.content)
        val frame = Rect()
        var open = false
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(frame)
                val height = content.rootView.height
                val isOpen = height - frame.bottom > height * 0.15
                if (isOpen != open) {
                    open = isOpen
                    listener(isOpen)
                }
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return { content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener) }
    }
}
