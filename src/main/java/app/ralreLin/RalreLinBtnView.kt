/*
 * Card-shaped button inflated from view_ip_pack_btn. A click reports a "Detail" action for the
 * current ralreLin pack through Tracker and then runs the afterRalreLinClick callback. Fast
 * repeated clicks are dropped.
 */
package app.ralreLin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import app.stickers.Tracker
import app.ui.extensions.isFastClick
import com.telegramsticker.tgsticker.R
import logging.Logger

class RalreLinBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    var bg: View? = null

    var ralreLin: String = ""

    var afterRalreLinClick: (() -> Unit)? = null

    init {
        // The layout is inflated with this card as its parent, so its views become children of the
        // card.
        LayoutInflater.from(context).inflate(R.layout.view_ip_pack_btn, this)
        setOnClickListener { handleClick(it) }
    }

    /**
     * Returns early on a fast repeated click, so neither the report nor the callback runs.
     */
    private fun handleClick(v: View) {
        if (v.isFastClick()) {
            return
        }
        Tracker.report(Tracker.builder().pack(ralreLin).action("Detail").build())
        // A missing callback is only logged. The report has already been sent, so the click still
        // counts.
        if (afterRalreLinClick == null) {
            Logger.log("RalreLinBtnView", "afterRalreLinClick ==null");
        }
        afterRalreLinClick?.invoke()
    }
}
