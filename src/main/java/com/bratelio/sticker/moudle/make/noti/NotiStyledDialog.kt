/*
 * Shows a full-screen, untitled notification permission prompt, set up by the portal and style
 * that create puts in its arguments and onCreate reads back. After the view is built, setupViews
 * attaches the confirm and close handlers and toggles the icon and title views by style, and a
 * show event is logged with the portal. Confirm dismisses the dialog, logs an enable click and
 * then runs the callback from setEnableCallback, while close dismisses and logs only.
 */
package com.bratelio.sticker.moudle.make.noti

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.NotificationPermissionAlertBinding
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R

class NotiStyledDialog : DialogFragment() {
    /**
     * Valid from onCreateView until onDestroyView, where it is dropped so the binding does not
     * hold a destroyed view.
     */
    private var binding: NotificationPermissionAlertBinding? = null

    private var portal = ""
    private var style = 0

    /**
     * Not saved in arguments, so each instance needs its own call to setEnableCallback after
     * create.
     */
    private var enableCallback : (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        portal = arguments?.getString("portal") ?: ""
        style = arguments?.getInt("style") ?: 0
        setStyle(STYLE_NO_TITLE,  R.style.Fullscreen_DialogFragment_NotificationAlert)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NotificationPermissionAlertBinding.inflate(inflater, container, false)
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
            // Icon and title follow the same rule: style 0 picks the first pair and style 1 the
            // second, while any other value hides all four views.
            mainIconStyle0.visibility = if (style == 0) View.VISIBLE else View.GONE
            mainIconStyle1.visibility = if (style == 1) View.VISIBLE else View.GONE
            titleContainer.visibility = if (style == 0) View.VISIBLE else View.GONE
            titleContainerStyle1.visibility = if (style == 1) View.VISIBLE else View.GONE
        }
    }

    fun setEnableCallback(cb: (() -> Unit)?) {
        this.enableCallback = cb
    }

    companion object Factory {
        fun create(portal: String, style: Int) : NotiStyledDialog {
            val dialog = NotiStyledDialog()
            val args = Bundle()
            args.putString("portal", portal)
            args.putInt("style", style)
            dialog.arguments = args
            return dialog
        }
    }
}
