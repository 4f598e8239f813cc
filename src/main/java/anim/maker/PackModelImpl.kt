/*
 * Adapter of an emoji grid. It builds the 80 emoticon strings once and shows each as large centred
 * text. On tap it renders the emoji to a bitmap and passes a StickerBitmap of type TYPE_EMOJI to
 * the registered listener.
 */
package anim.maker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.calrolin.common.utils.IoUtils

/**
 * The emoji grid of the maker: the Unicode emoticons, U+1F600 to U+1F64F. A tap draws the tapped
 * emoji into a 170 px square, as templates draw theirs, and hands it on as an emoji sticker.
 */
class PackModelImpl : RecyclerView.Adapter<PackModelImpl.EmojiHolder>() {
    class EmojiHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Each code point lies above U+FFFF, so Character.toChars gives a surrogate pair and every
     * string here has length 2; 0x1F64F - 0x1F600 + 1 gives 80 items.
     */
    private val emojis = (0x1F600..0x1F64F).map { String(Character.toChars(it)) }
    private var onItemClick: ((StickerBitmap) -> Unit)? = null

    fun setOnItemClick(listener: ((StickerBitmap) -> Unit)?) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
        val text = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IoUtils.dp2px(56f))
        }
        return EmojiHolder(text)
    }

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        val emoji = emojis[position]
        holder.text.text = emoji
        // The bitmap is drawn on each tap, not at bind time, and with no listener set the tap does
        // nothing.
        holder.text.setOnClickListener { onItemClick?.invoke(StickerBitmap(StickerBitmap.TYPE_EMOJI, emoji, draw(emoji))) }
    }

    override fun getItemCount(): Int = emojis.size

    private fun draw(emoji: String): Bitmap {
        val size = 170
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            textSize = IoUtils.dp2px(44f).toFloat()
        }
        // The larger of text width and line height decides whether the glyph fits; e.g. an extent
        // of 200 px scales textSize by 170 / 200 = 0.85, while anything up to 170 keeps the size.
        val extent = maxOf(paint.measureText(emoji), paint.descent() - paint.ascent())
        if (extent > size) paint.textSize *= size / extent
        // Ascent is negative, so this puts the baseline where the ascent-to-descent box is
        // centred; e.g. ascent -100 and descent 20 give y = 85 + 40 = 125.
        val y = size / 2 - (paint.descent() + paint.ascent()) / 2
        Canvas(result).drawText(emoji, size / 2f, y, paint)
        return result
    }
}
