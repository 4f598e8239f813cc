/*
 * Inflates a header layout into this ConstraintLayout and binds it, then wires the back button to
 * finish the hosting Activity. Callers can set the title, show text on the right, reach both
 * views, or replace the back handling.
 */
package com.bratelio.sticker.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import databinding.ViewUserCommonHeaderBinding

import com.telegramsticker.tgsticker.R

class CommonTitleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var binding: ViewUserCommonHeaderBinding

    init {

        inflate(context, R.layout.view_user_common_header, this)
        binding = ViewUserCommonHeaderBinding.bind(this)
        // Default back handling; setBackClick overwrites it, since a view keeps one click
        // listener.
        binding.commonBack.setOnClickListener { onBackClicked(context, it) }
    }

    /**
     * If the context is not an Activity, the cast yields null and the click does nothing.
     */
    private fun onBackClicked(context: Context, view: View) {
        (context as? Activity)?.finish()
    }

    fun setRightText(rightText: String) {
        binding.rightTitle.text = rightText
        // Setting text also shows the view; nothing here hides it again.
        binding.rightTitle.visibility = View.VISIBLE
    }

    fun getBackView(): AppCompatImageView = binding.commonBack
    fun getRightView(): AppCompatTextView = binding.rightTitle

    fun setBackClick(clickListener: OnClickListener) {
        binding.commonBack.setOnClickListener(clickListener)
    }

    fun setTitleText(titleText: String) {
        binding.commonTitle.text = titleText
    }

}
