/*
 * Shows a full-width dialog that cannot be dismissed by Back or an outside tap, pairing a native
 * ad with quit and cancel buttons and reporting the choice through callbacks. The caller builds it
 * with newInstance, which puts the panel flag in the arguments that onCreate reads, then passes
 * the ad and listeners to the setters before the view is created. onCreateView picks one of two
 * layouts from the locale flag. onViewCreated finds the views and calls setupViews, which wires
 * the buttons, may reorder the content and starts rendering the ad. Both buttons dismiss the
 * dialog, so the dismiss listener runs too.
 */
package ad.quit

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import ads.AdWrapper
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import adhelper.AdRenderer

class QuitNativeAdDialog : DialogFragment() {
    /**
     * setupViews reads this only once, from onViewCreated, so it must be set before the view is
     * created.
     */
    private var ad: AdWrapper? = null
    private var onQuitListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    /**
     * This comes from the arguments bundle rather than a setter, so it is restored with the
     * fragment's arguments.
     */
    private var operationPanelInTop: Boolean = false

        /**
         * These references are cached in onViewCreated. Each is null if the layout lacks that id,
         * and the null-checked calls then skip that step.
         */
        private var adRoot: ViewGroup? = null
        private var adLayout: View? = null
        private var quitButton: View? = null
        private var cancelButton: View? = null
        private var actualContent: ViewGroup? = null

    /**
     * lazy takes the supplier object as its initializer, so the locale check runs once per dialog,
     * and the layout and ad view choices agree.
     */
    private val useAltLayoutFlag:Lazy<Boolean> = lazy(QuitAdFlagSupplier)

    private fun setupViews() {
        quitButton?.setOnClickListener { onQuitButtonClick(it) }
        cancelButton?.setOnClickListener { onCancelButtonClick(it) }
        // Only the default layout is reordered. For example, children [ad, panel] become [panel,
        // ad].
        if (operationPanelInTop && !isUseAltLayout) {
            // move the second child to the front
            actualContent?.let {
                val quitAdLayout = it.getChildAt(1)
                // The view must leave its parent before it can be added again.
                it.removeViewAt(1)
                it.addView(quitAdLayout, 0)
            }
        }
        // If no ad was set, showAd returns without doing anything.
        showAd(ad)
    }

    private fun onQuitButtonClick(view: View) {
        // The dialog is dismissed before the quit listener is called.
        dismiss()
        onQuitListener?.invoke()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelButtonClick(view: View) {
        dismiss()
        onCancelListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            operationPanelInTop = it.getBoolean("operation_panel_in_top", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before the view is returned, so the dialog has no title bar and the layout's
        // own background shows through.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutId = if (isUseAltLayout) R.layout.dialog_main_quit_native_ad1 else R.layout.dialog_main_quit_native_ad
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onResume() {
        // The window attributes are set on resume, when the window exists, so the dialog spans the
        // width, wraps its height and stays centered.
        super.onResume()
        dialog?.window?.let {
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the two buttons can end the dialog.
        dialog?.setCancelable(false)
        adRoot = view.findViewById(R.id.adroot)
        adLayout = view.findViewById(R.id.ad_layout)
        quitButton = view.findViewById(R.id.quit_button)
        cancelButton = view.findViewById(com.appsflyer.R.id.cancel_button)
        actualContent = view.findViewById(R.id.actual_content)
        setupViews()
    }

    private val isUseAltLayout get() = useAltLayoutFlag.value

    private fun showAd(ad: AdWrapper?) {
        ad ?: return
        // The coroutine uses the view lifecycle scope, so it is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val self = this@QuitNativeAdDialog
            val layoutId = if (self.isUseAltLayout) R.layout.ads_native_content3 else R.layout.ads_quit_native_view
            // The ad view is inflated without a parent; adRoot is passed to AdRenderer separately.
            val adView = self.layoutInflater.inflate(layoutId, null)
            AdRenderer.render(self.context, adRoot, adView, ad, ad.pid)
            // The ad area is shown only after render returns.
            adLayout?.visibility = View.VISIBLE
        }
    }
    fun setAd(ad: AdWrapper?) {
        this.ad = ad
    }

    fun setOnQuitListener(listener: (() -> Unit)?) {
        this.onQuitListener = listener
    }

    fun setOnCancelListener(listener: (() -> Unit)?) {
        this.onCancelListener = listener
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        this.onDismissListener = listener
    }

    companion object Factory {
        /**
         * The flag is stored under the same key that onCreate reads.
         */
        fun newInstance(operationPanelInTop: Boolean): QuitNativeAdDialog {
            val dialog = QuitNativeAdDialog()
            val args = Bundle().also { it.putBoolean("operation_panel_in_top", operationPanelInTop) }
            dialog.arguments = args
            return dialog
        }
    }

}
