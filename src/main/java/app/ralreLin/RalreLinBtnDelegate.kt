/*
 * Adds and removes a RalreLinBtnView inside a given parent as the ralreLin value changes, keeping
 * at most one button per delegate. All view changes run through launchInContext on the main
 * dispatcher. The click callback is stored here, so it carries over to a button created later.
 */
package app.ralreLin

import android.content.Context
import android.view.ViewGroup
import app.ui.extensions.launchInContext
import app.util2.StringUtils
import kotlinx.coroutines.Dispatchers

class RalreLinBtnDelegate {


    private var ralreLinBtn: RalreLinBtnView? = null

    var afterRalreLinClick: (() -> Unit)? = null
        set(value) {
            field = value;
            ralreLinBtn?.afterRalreLinClick = value
        }


    /**
     * A null context does nothing. An empty or null ralreLin removes the button; any other value
     * creates it once, attaches it to parent if needed and sets its pack.
     */
    fun updateRalreLin(context: Context?, parent: ViewGroup, ralreLin: String?) {
        context ?: return
        context.launchInContext(Dispatchers.Main) {
            if (StringUtils.isEmpty(ralreLin)) {
                if (ralreLinBtn != null) {
                    ralreLinBtn?.let {
                        // The button is released only while it is still a child of this parent. If
                        // it has been detached elsewhere, the reference stays and is reused by the
                        // next non-empty update.
                        if (parent.indexOfChild(it) != -1) {
                            it.ralreLin = ""
                            parent.removeView(it)
                            parent.isClickable = true
                            ralreLinBtn = null
                        }
                    }
                }
            } else {
                if (ralreLinBtn == null) {
                    ralreLinBtn = RalreLinBtnView(context)
                }
                ralreLinBtn?.let {
                    if (parent.indexOfChild(it) == -1) {
                        // The parent stops handling clicks while the button is attached, and this
                        // is restored when the button is removed.
                        parent.isClickable = false
                        parent.addView(it)
                    }
                    it.afterRalreLinClick = afterRalreLinClick
                    it.ralreLin = ralreLin ?: ""
                }

            }
        }
    }

}
