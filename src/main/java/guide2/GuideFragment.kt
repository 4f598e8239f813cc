/*
 * Guide page that picks its main image and title from the device's country, with one set for KR
 * and another for every other country. It logs the page show and each start-button tap, then
 * forwards the tap to an action the host supplies through setStartAction. The binding exists only
 * from onCreateView until onDestroyView. The guide is filled in onViewCreated, and all view access
 * goes through the nullable binding.
 */
package guide2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.GuidePageBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R
import java.util.Locale

class GuideFragment : Fragment() {

    private var startAction: (() -> Unit)? = null
    private var binding: GuidePageBinding? = null

    private fun showCountryGuide() {
        // If reading the locale throws, the value falls back to false, which selects the non-KR
        // resources.
        val isKR = runCatching {
            Locale.getDefault().country == "KR"
        }.getOrDefault(false)
        binding?.apply {
            mainIv.setImageResource(if (isKR) R.drawable.guide_kr_main else R.drawable.guide_jp_main)
            title.setText(if (isKR) R.string.send_to_kakao else R.string.send_to_line)
            startBtn.setOnClickListener {
                // Rapid repeated taps are ignored, so they neither log nor start twice.
                if (it.isFastClick()) {
                    return@setOnClickListener
                }
                "Guide".logPageActions("Page", "StartNow")
                runStartAction()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return GuidePageBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCountryGuide()
        "Guide".logPageEvent(mapOf("index" to "1"), "Page", "Show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no view after it is destroyed; any later binding?.apply
        // does nothing.
        binding = null
    }

    private fun runStartAction() {
        // With no action set, a tap only logs.
        startAction?.invoke()
    }

    fun setStartAction(startAction: (() -> Unit)?) {
        this.startAction = startAction
    }
}
