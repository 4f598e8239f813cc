/*
 * Shows a full-screen, untitled dialog that asks the user to go to system settings and grant a
 * permission. Allow logs the tap, opens this app's details page in Settings, dismisses, then runs
 * the onAllow callback; Deny dismisses and runs onDeny. Both callbacks live only in fields, so
 * they must be set on this instance before the user taps.
 */
package app.sticker.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.PermissionBinding
import app.ui.extensions.logPageActions
import com.telegramsticker.tgsticker.R
import core.AppContext

class PermissionDialog : DialogFragment(){
    private var binding: PermissionBinding?= null
    private var onAllow: (() -> Unit)?= null
    private var onDeny: (() -> Unit)?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for the full-screen theme
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PermissionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()

        logPageActions("Permission", "ConfirmDlg", "Show")
    }

    fun setOnAllow(onAllow: (() -> Unit)?) {
        this.onAllow = onAllow
    }
    fun setOnDeny(onDeny: (() -> Unit)?) {
        this.onDeny = onDeny
    }

    private fun bindClickListeners() {
        binding?.let { binding ->
            binding.allowBtn.setOnClickListener {
                logPageActions("Permission", "ConfirmDlg", "Allow")
                openAppSettings()
                dismissAllowingStateLoss()
                // The callback runs after the settings screen has been started and the dialog
                // dismissed, so it cannot tell whether the permission was actually granted.
                onAllow?.invoke()
            }
            binding.denyBtn.setOnClickListener {
                dismissAllowingStateLoss()
                onDeny?.invoke()
            }
        }
    }

    /**
     * runCatching swallows failures such as no activity handling the intent or the fragment being
     * detached, so the Allow path still dismisses and calls onAllow.
     */
    private fun openAppSettings() = runCatching {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI scheme points the settings screen at this app's own details page.
        intent.data = Uri.fromParts("package", AppContext.get().packageName, null)
        requireActivity().startActivity(intent)
    }
}
