/*
 * A settings row with a subtitle line: it inflates its layout into itself, binds it, and sets the
 * icon, title and subtitle once from XML attributes, with no setters afterwards.
 */
package com.bratelio.sticker.moudle.main.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.textsticker.R.styleable
import com.telegramsticker.tgsticker.R
import app.databinding.SettingsItemBinding2

class MineSettingsSubtitleItemView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    private var binding: SettingsItemBinding2? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_settings_subtitle, this)
        binding = SettingsItemBinding2.bind(this)
        // With no attribute set, as when the view is built from code, the row keeps the layout's
        // own contents.
        attributeSet?.let { attrs ->
            val a = context.obtainStyledAttributes(attrs, styleable.MineSettingsSubtitleItemView)
            binding?.icon?.setImageDrawable(a.getDrawable(0))
            binding?.name?.text = a.getString(1)
            binding?.subtitle?.text = a.getString(3)
            a.recycle()
        }
    }
}
