/*
 * A settings row that inflates its layout into itself and binds it. XML attributes set the icon,
 * the title, and whether the arrow and right-hand text show. setRightText can change that text
 * later.
 */
package com.bratelio.sticker.moudle.main.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.textsticker.R.styleable
import com.telegramsticker.tgsticker.R
import app.databinding.SettingsItemBinding

class MineSettingsItemView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    private var binding: SettingsItemBinding? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_settings, this)
        binding = SettingsItemBinding.bind(this)
        attributeSet?.let { attrs ->
            val a = context.obtainStyledAttributes(attrs, styleable.MineSettingsItemView)
            binding?.icon?.setImageDrawable(a.getDrawable(0))
            binding?.name?.text = a.getString(1)
            // Missing attributes fall back to defaults: the next arrow stays visible and the right
            // text stays hidden.
            val next = a.getBoolean(3, true)
            binding?.next?.visibility = if (next) VISIBLE else GONE
            val showRightText = a.getBoolean(4, false)
            binding?.rightText?.visibility = if(showRightText) VISIBLE else GONE
            // The typed array must not be read after it is recycled.
            a.recycle()
        }
    }

    fun setRightText(rightText:String) {
        binding?.rightText?.text = rightText
    }
}
