/*
 * Shows paged style entities as a list whose first row is a no-style entry and whose other rows
 * show a style thumbnail, and it tracks which style is selected. selectStyle records the new and
 * previous style ids. refreshSelection then flips isSelected on the matching entities in the
 * current snapshot and asks for those rows to be rebound. onBindViewHolder paints each row's
 * background from that flag. Taps only reach the StyleSelectListener; the highlighted row changes
 * only when selectStyle is called.
 */
package app.maker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import anim.maker.AnimMakerStyleFragment
import app.databinding.ItemMakerNoStyleBinding
import app.databinding.ItemMakerStyleBinding
import logging.Logger
import app.util2.ImageLoader
import app.util2.StringUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import androidx.paging.PagingDataAdapter

class StyleListAdapter :
    PagingDataAdapter<MakerStyleEntity, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<MakerStyleEntity>() {
        /**
         * Both checks include isSelected, so a row whose selection flag differs is not treated as
         * unchanged when a new page list is diffed.
         */
        override fun areItemsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity
        ): Boolean {
            return oldItem == newItem &&
                    oldItem.isSelected == newItem.isSelected
        }

        override fun areContentsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity
        ): Boolean {
            return oldItem.id == newItem.id &&
                    oldItem.isSelected == newItem.isSelected
        }
    }) {
    companion object

    class NoStyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemMakerNoStyleBinding.bind(itemView)
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemMakerStyleBinding.bind(itemView)
    }

    private var styleClickListener: AnimMakerStyleFragment.StyleSelectListener? = null
    // Position 0 always gets TYPE_NO_STYLE and every other position gets TYPE_STYLE (see
    // getItemViewType), which decides the layout inflated in onCreateViewHolder.
    private val TYPE_NO_STYLE = 1
    private val TYPE_STYLE = 2
    private var selectedStyleId: String = ""
    // Holds the selection replaced by the last selectStyle call, so refreshSelection can clear
    // that row's flag.
    private var previousStyleId: String = ""

    // Marks the entity selected when its id equals selectedStyleId but never clears the flag;
    // clearing happens only in refreshSelection. The background drawable then follows the flag.
    private fun updateItemBackground(item: MakerStyleEntity, view: View) {
        if (item.id == selectedStyleId) {
            item.isSelected = true
        }
        val drawable = if (item.isSelected) {
            R.drawable.bg_maker_style_item_select
        } else {
            R.drawable.bg_maker_style_item_unselect
        }
        view.background = view.context.resources.getDrawable(drawable)
    }

    // Example: after selectStyle("a") and then selectStyle("b"), previousStyleId is "a" and
    // selectedStyleId is "b". The row holding "a" gets isSelected false, the one holding "b" gets
    // true, and both are rebound. An id missing from the loaded snapshot gives index -1, and that
    // row is skipped.
    private fun refreshSelection() {
        val currently = snapshot()
        var oldPos = currently.indexOfFirst {
            previousStyleId == it?.id
        }
        var curPos = currently.indexOfFirst {
            selectedStyleId == it?.id
        }
        Logger.info("StyleListAdapter", "old position =$oldPos new position = $curPos")
        if (oldPos != -1) {
            currently.getOrNull(oldPos)?.isSelected = false
            notifyItemChanged(oldPos)
        }
        if (curPos != -1) {
            currently.getOrNull(curPos)?.isSelected = true
            notifyItemChanged(curPos)
        }
    }

    // Both holder types route taps to the listener with the bound entity, so the no-style row
    // passes the entity at position 0.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.info("StyleListAdapter", "onBindViewHolder = $position")
        getItem(position)?.let { item ->
            if (holder is StyleViewHolder) {
                ImageLoader.loadGlideUrl(holder.binding.styleThumb, item.thumb)
                holder.binding.itemLayout.setOnClickListener {
                    styleClickListener?.onStyleSelected(item)
                }
                updateItemBackground(item, holder.binding.itemBg)

            } else if (holder is NoStyleViewHolder) {
                holder.binding.itemLayout.setOnClickListener {
                    styleClickListener?.onStyleSelected(item)

                }
                updateItemBackground(item, holder.binding.itemBg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_NO_STYLE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_no_style, parent, false)
            holder = NoStyleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_style, parent, false)
            holder = StyleViewHolder(view)
        }
        return holder
    }

    fun selectStyle(newStyleId: String) {
        Logger.info("StyleListAdapter", "new style id = $newStyleId cur style id = $selectedStyleId old style id = $previousStyleId")
        // Repeating the current id returns early, which keeps previousStyleId pointing at the last
        // different selection.
        if (StringUtils.equalsString(selectedStyleId, newStyleId)) {
            return
        }
        previousStyleId = selectedStyleId
        selectedStyleId = newStyleId
        refreshSelection()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_NO_STYLE
        } else {
            TYPE_STYLE
        }
    }

    fun setStyleClickListener(listener: AnimMakerStyleFragment.StyleSelectListener?) {
        styleClickListener = listener
    }
}
