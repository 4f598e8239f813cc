/*
 * Shows or clears a verified-user icon on the right side of a `TextView`, depending on a flag.
 */
package app.ads

import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import core.AppContext
import logging.Logger
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object PgcHelper {

    private val scope: CoroutineScope = MainScope()

    fun setPgcUserFlag(txtView: TextView?, isPgc: Boolean) {
        Logger.debug("PgcHelper", "pgc user flag try add")
        if (txtView != null) {
            // When the flag is false the drawable stays null, so any right-hand icon is removed. A
            // null view only gets the first log line.
            var rightDrawable: Drawable? = null
            if (isPgc) {
                rightDrawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.icon_pl_vuser)
            }
            txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
            Logger.debug("PgcHelper", "pgc user flag added")
        }
    }
}
