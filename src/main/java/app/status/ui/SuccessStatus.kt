/*
 * Builds a success dialog step whose texts and optional action button come from the factory. It
 * shows itself and reports finished as soon as it is prepared. A tap on the button runs the
 * callback and then hides the status.
 */
package app.status.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.status.ViewTransition
import com.telegramsticker.tgsticker.R

class SuccessStatus private constructor() : ViewTransition() {

    companion object {
        @JvmStatic
        fun create(successTitle: String?, warningText: String?, onClickListener: ((View) -> Unit)?): SuccessStatus {
            return SuccessStatus().also {
                it.onClickListener = onClickListener
                it.warningText = warningText
                it.successTitle = successTitle
            }
        }
    }

    private var onClickListener: ((View) -> Unit)? = null
    private var warningText: String? = null
    private var successTitle: String? = null
    private fun onActionClick(view: View) {
        // The callback runs before the hide is requested.
        onClickListener?.invoke(view)
        notifyHide()
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_dlg_success, null
        )
        val goSettings: View? = view.findViewById(R.id.active_btn)
        // Without a listener, the button is hidden rather than left doing nothing.
        if (onClickListener != null) {
            goSettings?.setOnClickListener(::onActionClick)
        } else {
            goSettings?.visibility = View.GONE
        }
        val warningText: TextView? = view.findViewById(R.id.warning_text)
        // Assigned even when null, which clears the layout's text. The title below, by contrast,
        // keeps its layout default when empty.
        warningText?.text = this.warningText

        if (!TextUtils.isEmpty(successTitle)) {
            val successText: TextView? = view.findViewById(R.id.success_title)
            successText?.text = successTitle
        }

        return view
    }

    override fun onPrepare(parent: ViewGroup) {
        // There is no work to wait for, so the controller is told to show before the status
        // reports finished.
        getController()?.onShow()
        notifyFinished()
    }

    override fun onStart() {

    }
}
