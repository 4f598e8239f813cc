/*
 * Shows a dialog whose text comes from a RecoveryInfo and whose colors, text sizes, fonts, icon
 * and backgrounds come from the resource ids currently held in RecoveryManager. newInstance stores
 * the info and callback in fields, copies the info into the arguments, and fires the callback's
 * onShow. onCreateView inflates the binding, and onViewCreated then styles the views and fills in
 * the text. A tap anywhere on the root is first offered to the callback, and otherwise hands
 * packageName to RecoveryLauncher. onDismiss notifies the callback and clears
 * RecoveryManager.dialogFragment, so the manager no longer refers to this instance.
 */
package app.recovery

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import databinding.DialogRecoveryBinding

class RecoveryDialogFragment : DialogFragment() {

    /**
     * Set only in onViewCreated from the resolved info, so it stays null until then, and
     * onRootClick launches nothing while it is null.
     */
    private var packageName: String? = null
    /**
     * Held only in this field and never written to the arguments, so a dialog the system rebuilds
     * has a null callback and sends no onClick or onDismiss.
     */
    private var callback: RecoveryCallback? = null
    /**
     * Filled by newInstance; on a rebuilt instance it is null until onViewCreated restores it from
     * the arguments.
     */
    private var recoveryInfo: RecoveryInfo? = null
    /**
     * Assigned in onCreateView, which the fragment runs before onViewCreated, so the styling code
     * below always finds it initialised.
     */
    private lateinit var binding: DialogRecoveryBinding

    companion object {
        fun newInstance(
            recovery: RecoveryInfo,
            callback: RecoveryCallback?
        ): RecoveryDialogFragment {
            val recoveryDialogFragment = RecoveryDialogFragment()
            recoveryDialogFragment.callback = callback
            recoveryDialogFragment.recoveryInfo = recovery
            // The info is kept in the arguments too, as a dialog the system rebuilds (rotation,
            // process recreation) gets only those.
            recoveryDialogFragment.arguments = Bundle().apply {
                putInt("version", recovery.version)
                putInt("coldShowLimit", recovery.coldShowLimit)
                putString("title", recovery.title)
                putString("message", recovery.message)
                putString("buttonText", recovery.buttonText)
                putString("packageName", recovery.packageName)
                putBoolean("cancelable", recovery.cancelable)
            }
            // onShow fires as soon as the instance is built, before the caller has called show on
            // it.
            recoveryDialogFragment.callback?.onShow()
            return recoveryDialogFragment
        }
    }

    private fun onRootClick(view: View) {
        // The callback consumes the click by returning true; a false result or a null callback
        // (null == true is false) falls through to the launch.
        if (callback?.onClick(packageName) == true) return
        packageName?.let {
            RecoveryLauncher.launchRecovery(
                requireContext(), it, true
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fully transparent window background, so only the root's own background drawable, set
        // in onViewCreated, is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        binding = DialogRecoveryBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        callback?.onDismiss()
        // Clearing the reference stops showRecoveryIfNeeded from checking or dismissing a fragment
        // that is already gone.
        RecoveryManager.dialogFragment = null
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every style value is read from RecoveryManager at view creation, so changes made there
        // later only affect dialogs whose views are created afterwards.
        binding.icon.setImageResource(RecoveryManager.iconRes)
        binding.root.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                RecoveryManager.backgroundRes
            )
        )
        binding.root.setOnClickListener(::onRootClick)

        binding.title.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                RecoveryManager.titleColor
            )
        )
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels;
        // getDimensionPixelOffset truncates, e.g. 15.7px becomes 15f.
        binding.title.setTextSize(
            0,
            binding.title.resources.getDimensionPixelOffset(RecoveryManager.titleSize).toFloat()
        )
        binding.title.typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.titleFont)

        binding.message.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                RecoveryManager.messageColor
            )
        )
        binding.message.setTextSize(
            0,
            binding.message.resources.getDimensionPixelOffset(RecoveryManager.messageSize).toFloat()
        )
        binding.message.typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.bodyFont)

        binding.button.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                RecoveryManager.buttonColor
            )
        )
        binding.button.setTextSize(
            0,
            binding.button.resources.getDimensionPixelOffset(RecoveryManager.buttonSize).toFloat()
        )
        binding.button.typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.buttonFont)
        binding.button.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                RecoveryManager.buttonBackground
            )
        )

        // A rebuilt dialog takes its info back from the arguments. Without either, the views keep
        // their layout text and packageName stays null, so clicks only reach the callback.
        recoveryInfo = recoveryInfo ?: arguments?.run {
            // Missing ints come back as 0, missing or null strings as "", and a missing cancelable
            // flag as true, so a restored packageName is "" rather than null.
            RecoveryInfo(getInt("version"), getInt("coldShowLimit"), getString("title", ""), getString("message", ""),
                getString("buttonText", ""), getString("packageName", ""), getBoolean("cancelable", true))
        }
        recoveryInfo?.let { info ->
            binding.title.text = info.title
            binding.message.text = info.message
            binding.button.text = info.buttonText
            packageName = info.packageName
            // isCancelable decides whether back presses and taps outside the dialog can dismiss
            // it.
            isCancelable = info.cancelable
        }
    }

}
