/*
 * Full-screen dialog that cannot be cancelled and whose confirm button calls a callback supplied
 * by the host. The host sets the callback through setOnDismiss. The button reads the field when it
 * is tapped, so the callback can be set before or after the dialog is shown, as long as that
 * happens before the tap. The view binding exists only between onCreateView and onDestroyView. The
 * click wiring runs in onViewCreated, after the binding has been inflated.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.telegramsticker.tgsticker.R
import app.databinding.AppUpdateForceDialogBinding

class AppUpdateDialogFragment : DialogFragment() {
    private var binding: AppUpdateForceDialogBinding? = null
    private var onDismiss: (() -> Unit)? = null

    private fun bindClickListeners() {
        // Nothing here closes the dialog. Whatever the callback does is the only effect of a tap.
        binding?.confirmButton?.setOnClickListener {
            onDismiss?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppUpdateForceDialogBinding.inflate(inflater, container, false)
        // Back presses and outside taps leave the dialog open, so the confirm button is the only
        // action left to the user.
        isCancelable = false
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped together with the view. The safe calls on binding therefore do
        // nothing outside the view's lifetime.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    companion object Factory {

        fun newInstance(): AppUpdateDialogFragment {
            return AppUpdateDialogFragment()
        }
    }
}
