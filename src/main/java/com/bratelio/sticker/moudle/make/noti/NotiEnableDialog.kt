/*
 * Shows a full-screen, untitled notification prompt whose portal and style come from the arguments
 * bundle built by create and are read back in onCreate. Once the view exists, setupViews wires the
 * two buttons and picks which icon is shown, and then a show event is logged with the portal.
 * Confirm dismisses the dialog, logs a click and then runs the callback set through
 * setEnableCallback, while close only dismisses and logs.
 */
package com.bratelio.sticker.moudle.make.noti

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.NotificationAddAlertBinding
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R

class NotiEnableDialog : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, and cleared there because the fragment
     * can outlive its view.
     */
    private var binding: NotificationAddAlertBinding? = null

    private var style = 0
    private var portal = ""

    /**
     * Held only in memory and not in arguments, so it must be set on each instance after create.
     */
    private var enableCallback : (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle gives style 0 and an empty portal.
        style = arguments?.getInt("style") ?: 0
        portal = arguments?.getString("portal") ?: ""
        setStyle(STYLE_NO_TITLE,  R.style.Fullscreen_DialogFragment_NotificationAlert)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NotificationAddAlertBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        logPageEvent("Noti", mapOf("portal" to portal), "EnableDlg", "Show")
    }

    private fun setupViews() {
        binding?.apply {
            confirmButton.setOnClickListener {
                dismissAllowingStateLoss()
                logPageEvent("Noti", mapOf("portal" to portal), "Enable", "Click")
                enableCallback?.invoke()
            }
            closeButton.setOnClickListener {
                dismissAllowingStateLoss()
                logPageEvent("Noti", mapOf("portal" to portal), "Close", "Click")
            }
            // Style 0 shows the first icon and style 1 the second, while any other value hides
            // both.
            mainIconStyle0.visibility = if (style == 0) View.VISIBLE else View.GONE
            mainIconStyle1.visibility = if (style == 1) View.VISIBLE else View.GONE
        }
    }

    fun setEnableCallback(cb: (() -> Unit)?) {
        this.enableCallback = cb
    }

    companion object Factory {
        fun create(portal: String, style: Int) : NotiEnableDialog {
            val dialog = NotiEnableDialog()
            val args = Bundle()
            args.putString("portal", portal)
            args.putInt("style", style)
            dialog.arguments = args
            return dialog
        }
    }
}
