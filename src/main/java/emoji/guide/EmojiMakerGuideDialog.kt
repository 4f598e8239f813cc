/*
 * Shows a new-user emoji maker guide as a transparent bottom-sheet dialog and reports how it
 * closed through a fragment result under the callback key. When the view is created it logs the
 * show and stores the guide key as true in Prefs. A tap on the root sends an empty bundle, logs
 * the click with the portal and dismisses. Any other dismissal sends a bundle with "figure_click"
 * set to true. The companion exposes the keys so callers can check the shown flag and listen for
 * the result.
 */
package emoji.guide

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.setFragmentResult
import app.config.ConfigLoader
import app.databinding.DialogEmojiMakerGuideBinding
import app.nav.BaseBottomDialog
import app.store.Prefs
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.ui.extensions.setOnApplyInsetsListener
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R

class EmojiMakerGuideDialog : BaseBottomDialog() {

    private lateinit var binding: DialogEmojiMakerGuideBinding
    /**
     * Tells a dismissal caused by a tap apart from any other dismissal.
     */
    private var guideClicked = false

    private fun onRootClick(view: View) {
        // Set before dismissing so onDismiss does not send a second result.
        guideClicked = true
        setFragmentResult(
            GUIDE_CALLBACK_KEY,
            Bundle.EMPTY
        )
        // requireNotNull throws if the config has no portal.
        logPageEvent(
            "EmojiMaker_NewUser_Guide_Click",
            mapOf("portal" to requireNotNull(ConfigLoader.getInstance().getPortal()))
        )
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogEmojiMakerGuideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return R.style.theme_bottom_sheet_dialog_transparent
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissed without tapping the guide: report it to the listener
        if (!guideClicked) {
            setFragmentResult(
                GUIDE_CALLBACK_KEY,
                Bundle().apply {
                    putBoolean("figure_click", true)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset each time the view is created, so a recreated view starts as not tapped.
        guideClicked = false
        logPageActions("EmojiMaker_NewUser_Guide_Show")
        // Written on every show.
        Prefs.getInstance().put(GUIDE_SHOWED_KEY, true)
        // Keep the content above the system bars plus a 20dp margin
        binding.root.setOnApplyInsetsListener { _, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

            // For example, a 48px bottom inset at density 2 gives 48 + 40 = 88px of padding.
            val bottomPadding = bottom + IoUtils.dpToPx(20.0f)

            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop,
                binding.root.paddingRight,
                bottomPadding
            )
        }
        binding.root.setOnClickListener {
            onRootClick(it)
        }
    }

    companion object {

        private const val GUIDE_SHOWED_KEY = "emoji_maker_guide_showed"
        private const val BANNER_GUIDE_SHOWED_KEY = "emoji_maker_banner_guide_showed"
        private const val GUIDE_CALLBACK_KEY = "emoji_maker_guide_callback"

        @JvmStatic
        fun getBannerGuideKey(): String {
            return BANNER_GUIDE_SHOWED_KEY
        }

        @JvmStatic
        fun getGuideKey(): String {
            return GUIDE_SHOWED_KEY
        }

        @JvmStatic
        fun getCallbackKey(): String {
            return GUIDE_CALLBACK_KEY
        }

        @JvmStatic
        fun createInstance(): EmojiMakerGuideDialog {
            return EmojiMakerGuideDialog()
        }
    }
}
