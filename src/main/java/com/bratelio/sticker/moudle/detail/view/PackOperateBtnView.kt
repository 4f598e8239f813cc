/*
 * Chooses which action button a sticker pack's detail screen shows and wires each button to a
 * callback from the caller. bindPack reads the pack, remote config and installed-app checks, and
 * makes exactly one of the ralreLin, add, slot, download or send buttons visible. It then replaces
 * every click listener. The layout is inflated in init, while the binding, config flag, chat-app
 * check and ralreLin delegate are lazy, so each is computed once per view on first use. Most
 * handlers drop fast repeat taps before invoking their callback.
 */
package com.bratelio.sticker.moudle.detail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.EventLogger
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.config.ConfigLoader
import core.AppContext
import app.databinding.ShareButtonsBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ralreLin.RalreLinBtnDelegate
import app.ads.ShareFeatureCheck
import app.ads.WhitelistCheck
import app.packdetail2.PackDetailReporter
import mp.LineShareTarget
import app.util2.ClickUtils
import app.util2.PackageUtils

class PackOperateBtnView(context: Context?, set: AttributeSet?) : LinearLayout(context, set) {
    /**
     * Lazy so binding happens on first bindPack, after init has inflated the children it looks up.
     */
    private val bindingLazy: Lazy<ShareButtonsBinding> = lazy {
        ShareButtonsBinding.bind(this)
    }
    private val featureEnabled: Lazy<Boolean> = lazy {
        ConfigLoader.getInstance().isAddWaPdEnabled
    }

    /**
     * True if any of the three WhatsApp variants is installed, cached for this view's life, so
     * later installs or removals are not seen.
     */
    private val chatAppInstalled: Lazy<Boolean> = lazy {
        WhitelistCheck.isWhatsAppInstalled(AppContext.get().packageManager)
                || WhitelistCheck.isWhatsApp4BInstalled(AppContext.get().packageManager)
                || WhitelistCheck.isGbWhatsAppInstalled(AppContext.get().packageManager)
    }

    init {
        inflate(context, R.layout.pack_operate_btn_layout, this)
    }

    /**
     * Created only when a pack with a non-empty ralreLin is bound, and it keeps afterRalreLinClick
     * across binds.
     */
    private val ralreLinDelegate = lazy { RalreLinBtnDelegate() }

    private fun isFeatureEnabled() = featureEnabled.value

    private fun isChatAppInstalled() = chatAppInstalled.value

    private fun onRalreLinClick(action: (() -> Unit)?, view: View) {
        // Swallows rapid repeat taps so the callback fires once per deliberate click; a null
        // action is ignored.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (action != null) {
            action.invoke()
        }
    }

    private fun onFirstClick(action: (() -> Unit)?, view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (action != null) {
            action.invoke()
        }
    }

    private fun onSecondClick(action: (() -> Unit)?, view: View?) {
        // The same fast-click check as the other buttons; a null view throws here.
        if (isFastClick(view!!)) return
        if (action != null) {
            action.invoke()
        }
    }

    private fun onThirdClick(action: (() -> Unit)?, view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        if (action != null) {
            action.invoke()
        }
    }

    /**
     * No fast-click guard here: every tap reports to PackDetailReporter before the callback runs.
     */
    private fun onFourthClick(action: (() -> Unit)?, view: View) {
        PackDetailReporter.instance.onStart()
        if (action != null) {
            action.invoke()
        }
    }

    /**
     * Keeps PackDetail_SinglePack_Open logged at most once per view, even when bindPack runs
     * again.
     */
    private var ralreLinTracked = false

    fun bindPack(
        pack: OnlineStickerPack?,
        ralreLinClick: (() -> Unit)?,
        firstClick: (() -> Unit)?,
        secondClick: (() -> Unit)?,
        thirdClick: (() -> Unit)?,
        fourthClick: (() -> Unit)?
    ) {
        // A null pack leaves visibility and listeners as the previous bind set them.
        if (pack == null) return
        val binding = bindingLazy.value
        // Example: telegramName "" gives true whatever Telegram's state; a non-empty name with
        // Telegram installed gives false, which leads to the send branch.
        val isWaUi = TextUtils.isEmpty(pack.telegramName) || !ShareFeatureCheck.isTelegramInstalled()
        val isDownLoadUi = !isFeatureEnabled() || !isChatAppInstalled()
        val isSlotMachine = ConfigLoader.getInstance().isSlotMachineEnabled
        // Branches run in priority order: ralreLin, add, slot, download, send. Example: empty
        // ralreLin, isWaUi true, feature off and slot enabled picks slot, because isDownLoadUi is
        // then true.
        if (!TextUtils.isEmpty(pack.ralreLin)) {
            binding.ralreLinButton.visibility = View.VISIBLE
            binding.addWaButton.visibility = View.GONE
            binding.sendButton.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.slotButton.visibility = View.GONE
            ralreLinDelegate.value.updateRalreLin(context, binding.ralreLinButton, pack.ralreLin)
            if (!TextUtils.isEmpty(pack.ralreLin) && !ralreLinTracked) {
                ralreLinTracked = true
                EventLogger.logEvent(AppContext.get(), "PackDetail_SinglePack_Open")
            }
            // Assigned only when unset, so later binds keep the first handler.
            if (ralreLinDelegate.value.afterRalreLinClick == null) {
                ralreLinDelegate.value.afterRalreLinClick = {
                    "PackDetail".logPageActions("SinglePack", "Click")
                }
            }
        } else if (isWaUi && isFeatureEnabled() && isChatAppInstalled()) {
            binding.addWaButton.visibility = View.VISIBLE
            binding.sendButton.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.slotButton.visibility = View.GONE
            binding.ralreLinButton.visibility = View.GONE
        } else if (isWaUi && isDownLoadUi && isSlotMachine) {
            binding.addWaButton.visibility = View.GONE
            binding.sendButton.visibility = View.GONE
            binding.ralreLinButton.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.slotButton.visibility = View.VISIBLE
        } else if (isWaUi) {
            binding.sendButton.visibility = View.GONE
            binding.downloadButton.visibility = View.VISIBLE
            binding.addWaButton.visibility = View.GONE
            binding.ralreLinButton.visibility = View.GONE
            binding.slotButton.visibility = View.GONE
            // The first match sets label and icon: Line selected, Snapchat, KakaoTalk, a WhatsApp
            // variant, WeChat. With none of them, only the text changes and the icon stays as
            // before.
            if (LineShareTarget().isSelected) {
                binding.downloadText.setText(R.string.detail_add_to_line)
                binding.downloadText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_send_line, 0, 0, 0
                )
            } else if (PackageUtils.isSnapchatInstalled()) {
                binding.downloadText.setText(R.string.detail_add_to_snapchat)
                binding.downloadText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_send_snapchat, 0, 0, 0
                )
            } else if (PackageUtils.isKakaoInstalled()) {
                binding.downloadText.setText(R.string.detail_add_to_kakaotalk)
                binding.downloadText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_send_kakaotalk, 0, 0, 0
                )
            } else if (isChatAppInstalled()) {
                binding.downloadText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_wa, 0, 0, 0
                )
                binding.downloadText.setText(R.string.detail_add_to_wa)
            } else if (PackageUtils.isWeChatInstalled()) {
                binding.downloadText.setText(R.string.detail_add_to_wechat)
                binding.downloadText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_send_wechat, 0, 0, 0
                )
            } else {
                binding.downloadText.setText(R.string.add_to_download)
            }
        } else {
            // Reached only when the pack has a telegramName and Telegram is installed.
            binding.sendButton.visibility = View.VISIBLE
            binding.addWaButton.visibility = View.GONE
            binding.slotButton.visibility = View.GONE
            binding.ralreLinButton.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
        }
        // Set on every bind, replacing the previous pack's callbacks; the send button routes to
        // ralreLinClick.
        binding.sendButton.setOnClickListener {
            onRalreLinClick(ralreLinClick, it)
        }
        binding.downloadButton.setOnClickListener {
            onFirstClick(firstClick, it)
        }
        binding.addWaButton.setOnClickListener {
            onSecondClick(secondClick, it)
        }
        binding.noWaterButton.setOnClickListener {
            onThirdClick(thirdClick, it)
        }
        binding.slotButton.setOnClickListener { onFourthClick(fourthClick, it) }

        // Smaller description text for the Japanese locale
        if (binding.noWaterButton.context.resources.configuration.locale?.language.orEmpty()
                .lowercase() == "ja"
        ) {
            binding.noWaterButton.findViewById<TextView>(R.id.nowater_btn_desc).textSize = 7f
        }
    }

}
