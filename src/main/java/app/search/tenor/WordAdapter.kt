/*
 * Lists suggestion strings and tints the first occurrence of the current search word in each row
 * with the accent colour. Taps are reported through onWordClick. updateData replaces the list and
 * the word together and redraws every row. onBindViewHolder finds the word in each row's text and,
 * when it is present, wraps that range in AccentSpan via highlightWord. A tap goes through a
 * fast-click check before the callback is invoked.
 */
package app.search.tenor

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import app.databinding.ImageTextItemBinding
import app.ui.extensions.isFastClick
import com.telegramsticker.tgsticker.R

class WordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While null, row taps do nothing.
     */
    var onWordClick: ((String) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newData: List<String>, word: String) {
        this.words = newData
        this.word = word
        // Redraws all rows without diffing, because the highlighted word may have changed for
        // every row.
        notifyDataSetChanged()
    }

    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ImageTextItemBinding = ImageTextItemBinding.bind(itemView)
    }

    private var word: String = ""
    private var words: List<String> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WordViewHolder) {
            val binding = holder.binding
            val text = words[position]
            // The listener is reset on each bind, so a recycled row reports its current text.
            holder.itemView.setOnClickListener { onWordClicked(text, it) }
            // The match is case-sensitive, and only the first hit is tinted. For example, word
            // "ha" in "haha" gives 0, so the span covers 0 to 2 and the second "ha" stays plain.
            val startIndexInText = text.indexOf(word)
            binding.name.text = if (startIndexInText >= 0) {
                highlightWord(text, startIndexInText)
            } else {
                text
            }
        }
    }

    override fun getItemCount(): Int = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_tenor_auto_word, parent, false)
        return WordViewHolder(view)
    }

    private fun highlightWord(text: String, startIndexInText: Int): SpannableString {
        return SpannableString(text).apply {
            setSpan(
                AccentSpan(),
                startIndexInText,
                startIndexInText + word.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun onWordClicked(text: String, view: View) {
        // Taps that isFastClick rejects are dropped.
        if (view.isFastClick()) return
        onWordClick?.invoke(text)
    }

    /**
     * ClickableSpan is used here only to restyle the text. The colour is resolved from the app
     * context each time the span is drawn.
     */
    private class AccentSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AppContext.getContext(), R.color.colorAccent)
            // Removes the underline that ClickableSpan draws by default.
            ds.isUnderlineText = false
        }

        override fun onClick(view: View) {}
    }
}
