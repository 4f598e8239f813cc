/*
 * Presents a text box where the user writes feedback and hands the text to
 * EmailHelper.sendFeedback. onCreate inflates the binding before setupViews, which uses it. A text
 * watcher enables the submit button, cuts input to maxLength characters and updates a character
 * counter on each edit. Submitting sets a flag that onStop reads, so the activity finishes the
 * next time it is stopped after a submit.
 */
package com.bratelio.sticker.moudle.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import app.databinding.FeedbackEditorBinding
import app.util2.KeyboardUtils
import feedback.mail.EmailHelper
import base.BaseActivity

class FeedbackEditActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, FeedbackEditActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: FeedbackEditorBinding

    private fun setupViews() {
        binding.run {
            titleView.setTitleText("Feedback")

            submit.isEnabled = false
            // Focus and the keyboard are requested 100 ms later through a post on the input view,
            // not during setup.
            input.postDelayed({ focusInput() }, 100)
            input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {}
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                @SuppressLint("SetTextI18n")
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    val editable = input.text
                    val text = editable.toString()
                    // Submit needs at least five characters: "hello" (5) enables it, "help" (4)
                    // does not.
                    submit.isEnabled = text.length > 4

                    val len = text.length
                    // Pasting up to 610 characters keeps the first 600. The setText call runs this
                    // watcher again, but the length is then within the limit, so no further cut
                    // happens.
                    if (len > maxLength) {
                        var selEndIndex: Int = Selection.getSelectionEnd(editable)
                        val newStr = text.substring(0, maxLength)
                        input.setText(newStr)
                        val newEditable: Editable? = input.getText()

                        // The old cursor end can lie past the cut text, such as 610 against 600,
                        // so it is clamped to the new length.
                        if (selEndIndex > newStr.length) {
                            selEndIndex = newEditable?.length ?: 0
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(newEditable, selEndIndex)
                    }
                    // The counter shows the length after any cut, such as "600/600".
                    num.text = "${input.text?.length ?: 0}/$maxLength"
                }

            })
            submit.setOnClickListener {
                submitFeedback(it)
            }
        }

    }

    /**
     * Set by submitFeedback and read in onStop to decide whether to finish.
     */
    private var submitted = false

    private val maxLength = 600
    private fun submitFeedback(view: View) {
        submitted = true
        val str: String = binding.input.text?.toString() ?: ""
        EmailHelper.sendFeedback(this, str)
    }



    private fun focusInput() {
        KeyboardUtils.focusAndShowKeyboard(this, binding.input)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
    }

    /**
     * Without a submit, stopping leaves the activity alive so the typed text stays.
     */
    override fun onStop() {
        super.onStop()
        if (submitted) {
            finish()
        }
    }

}
