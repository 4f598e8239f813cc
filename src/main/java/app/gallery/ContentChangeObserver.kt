/*
 * Passes every content change notification to the given callback, through a handler on the
 * constructing thread's looper, which must exist.
 */
package app.gallery

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

class ContentChangeObserver(private val onChange: () -> Unit) :
    ContentObserver(Handler(Looper.myLooper()!!)) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        onChange.invoke()
    }
}
