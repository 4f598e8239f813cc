/*
 * Walks the user through several confirmation screens before erasing their data. It reports true
 * to the listener only from the final confirm button, and false from any cancel. The current step
 * is held in an observable property, and changing it to a different value redraws the message and
 * button labels through showStepUi. The click handlers read that same step to decide whether a
 * button advances or cancels. Entering DELETE starts a coroutine countdown that advances once more
 * when it ends, and onStop cancels that countdown.
 */
package app.user.erase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.databinding.DialogUserEraseBinding
import dialog.BaseDialog
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.setThrottledClickListener
import com.bratelio.sticker.moudle.user.`enum`.UserEraseViewEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * 擦除数据对话框
 */
class UserEraseDialog(contextActivity: Context) :
    BaseDialog(contextActivity, com.telegramsticker.tgsticker.R.style.Base_DialogTheme) {

    /**
     * Null until initContentView inflates the layout, and every access uses ?., so UI calls made
     * before then do nothing.
     */
    private var binding: DialogUserEraseBinding? = null

    private var onResult: ((Boolean) -> Unit)? = null

    /**
     * The observer fires only on an actual change, so it never draws the initial START screen;
     * onCreate calls showStepUi(START) itself for that reason.
     */
    private var userEraseViewEnum: UserEraseViewEnum by Delegates.observable(
        UserEraseViewEnum.START
    ) { property, oldValue, newValue ->
        if (oldValue != newValue) showStepUi(newValue)
    }

    fun setOnResultListener(listener: ((Boolean) -> Unit)?) {
        onResult = listener
    }

    /**
     * The listener runs before dismiss, so it gets the result while the dialog is still showing.
     * With no listener set, the dialog just closes.
     */
    private fun dismissWithResult(result: Boolean) {
        onResult?.invoke(result)
        dismiss()
    }

    private fun bindClickListeners() {
        // 左侧按钮：首步进入下一步，其余步骤取消
        binding?.cancelText?.setThrottledClickListener {
            // On START this button carries the delete label and moves forward. On every later step
            // it is labelled cancel and closes with false.
            if (userEraseViewEnum == UserEraseViewEnum.START) {
                advanceStep()
            } else {
                dismissWithResult(false)
                logPageEvent(
                    "DeleteUser",
                    mapOf("portal" to "Step2"),
                    "Dlg",
                    "Cancel",
                    "Click"
                )
            }
        }
        // 右侧按钮：首步取消，其余步骤进入下一步
        binding?.saveText?.setThrottledClickListener {
            // During DELETE and END this button does nothing, because only START and CONTINUE are
            // handled here.
            if (userEraseViewEnum == UserEraseViewEnum.START) {
                dismissWithResult(false)
                logPageEvent(
                    "DeleteUser",
                    mapOf("portal" to "Step1"),
                    "Dlg",
                    "Cancel",
                    "Click"
                )
            } else if (userEraseViewEnum == UserEraseViewEnum.CONTINUE) {
                advanceStep()
            }
        }
        // 确认删除
        binding?.confirmText?.setThrottledClickListener {
            // This is the only path that reports true, and it becomes usable once END has enabled
            // the button.
            dismissWithResult(true)
            logPageEvent(
                "DeleteUser",
                mapOf("portal" to "Step3"),
                "Dlg",
                "Next",
                "Click"
            )
        }
    }

    private fun showStepUi(step: UserEraseViewEnum) {
        when (step) {
            UserEraseViewEnum.START -> {
                binding?.messageText?.text = context.getString(com.telegramsticker.tgsticker.R.string.user_erase_dialog_hint1)
                binding?.cancelText?.text = context.getString(com.telegramsticker.tgsticker.R.string.delete)
                binding?.saveText?.text = context.getString(com.telegramsticker.tgsticker.R.string.cancel)

            }

            UserEraseViewEnum.CONTINUE -> {
                binding?.messageText?.text = context.getString(com.telegramsticker.tgsticker.R.string.user_erase_dialog_hint2)
                binding?.cancelText?.text = context.getString(com.telegramsticker.tgsticker.R.string.cancel)
                binding?.saveText?.text = context.getString(com.telegramsticker.tgsticker.R.string.continueT)
                logPageEvent("DeleteUser",
                    mapOf("portal" to "Step1"),
                    "Dlg",
                    "Next",
                    "Click")

            }

            UserEraseViewEnum.DELETE -> {
                binding?.messageText?.text = context.getString(com.telegramsticker.tgsticker.R.string.user_erase_dialog_hint3)

                // 进入倒计时：禁用确认按钮，显示并更新文案
                binding?.confirmText?.isEnabled = false
                binding?.confirmText?.visibility = View.VISIBLE
                // With seconds = 10, the label shows 10s, then 9s, down to 1s, changing once a
                // second; the step then advances after about ten seconds.
                binding?.confirmText?.let { startCountDown(it, seconds = 10) }
            }

            UserEraseViewEnum.END -> {
                binding?.messageText?.text = context.getString(com.telegramsticker.tgsticker.R.string.user_erase_dialog_hint3)
                binding?.confirmText?.text = context.getString(com.telegramsticker.tgsticker.R.string.confirm_delete)
                binding?.confirmText?.isEnabled = true
                logPageEvent("DeleteUser",
                    mapOf("portal" to "Step2"),
                    "Dlg",
                    "Next",
                    "Click")
            }
        }
    }

    private fun advanceStep() {
        val index = userEraseViewEnum.ordinal + 1
        // Stops the last declared step from indexing past the end of values(); at that point the
        // step stays unchanged.
        if (index < UserEraseViewEnum.values().size) {
            userEraseViewEnum = UserEraseViewEnum.values()[index]
        }
    }

    // 使用协程驱动倒计时
    private var countDownJob: Job? = null

    private fun startCountDown(button: TextView, seconds: Long) {
        // 先取消旧计时
        countDownJob?.cancel()
        // MainScope runs on the main dispatcher, so the label updates in the loop happen on the UI
        // thread. Launching without the cancel above would leave two loops writing to the same
        // button.
        countDownJob = MainScope().launch {
            for (i in seconds downTo 1) {
                button.text = "${button.context.getString(com.telegramsticker.tgsticker.R.string.confirm_delete)}（${i}s）"
                delay(1000)
            }
            // 倒计时结束，推进步骤
            advanceStep()
        }
    }

    override fun initContentView() {
        val dialogUserEraseBinding = DialogUserEraseBinding.inflate(LayoutInflater.from(context))
        this.contentView = dialogUserEraseBinding.root
        this.binding = dialogUserEraseBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()
        showStepUi(UserEraseViewEnum.START)
    }

    override fun onStart() {
        super.onStart()
        logPageActions("DeleteUser", "Dlg", "Show")
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown so it cannot advance the step or rewrite the label after the dialog
        // has stopped.
        countDownJob?.cancel()
        logPageActions("DeleteUser", "Dlg", "Close")

    }
}
