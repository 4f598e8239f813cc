/*
 * Shows paged templates in a RecyclerView list. Each item gets its cover, preview, name, formatted
 * re-create count, a ranking icon for the top three positions and a badge chosen by level.
 * PagingDataAdapter feeds items through the DiffUtil callback, onCreateViewHolder inflates each
 * row and hands it the click callback, and onBindViewHolder fills it. The first time position 0 is
 * bound while the stored flag is unset, a full-window copy of that item is added to the activity's
 * decor view after a short delay and is removed on the first touch. The flag is written at once,
 * so the showcase is scheduled at most once while it stays set.
 */
package app.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShowcaseBinding
import app.store.Prefs
import com.bumptech.glide.Glide
import com.telegramsticker.tgsticker.R
import com.bratelio.avatar.data.Template

class TemplateAdapter(
    private val onItemClick: ((Template) -> Unit)
) : PagingDataAdapter<Template, TemplateAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Template>() {
            // Identity is the template id, so an edited template with the same id is rebound in place.
            override fun areItemsTheSame(oldItem: Template, newItem: Template): Boolean =
                oldItem.id == newItem.id

            // Contents are compared with Template's equals, so any difference in fields rebinds
            // the same row.
            override fun areContentsTheSame(oldItem: Template, newItem: Template): Boolean =
                oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for placeholders that are not loaded yet, and then the row keeps
        // whatever it last showed.
        getItem(position)?.let { template ->
            holder.bind(template, position)

            if (position == 0 && !Prefs.get().getBoolean("avatar_template_list_showcase", false)) {
                holder.itemView.let { view ->
                    view.postDelayed({
                        showShowcase(view, template)
                    }, 200)
                }

                // The flag is set before the delayed showcase runs, so binding position 0 again in
                // the meantime schedules nothing more.
                Prefs.get().putBoolean("avatar_template_list_showcase", true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false), onItemClick)
    }

    // Overlays a copy of the first item on top of the window; any touch dismisses it
    private fun showShowcase(targetView: View, template: Template) {
        // The cast requires an item view inflated from a FragmentActivity context, and that
        // activity's decor view becomes the overlay's parent.
        val activity = targetView.context as FragmentActivity
        val decorView: ViewGroup = activity.window.getDecorView() as ViewGroup

        val inflater = LayoutInflater.from(activity)
        // This is the same level-to-badge mapping that ViewHolder.bind uses.
        val badgeRes = when (template.level) {
            1 -> R.drawable.ic_template_badge_super
            2 -> R.drawable.ic_template_badge_special
            5 -> R.drawable.ic_template_badge_new
            else -> 0
        }

        val binding = ShowcaseBinding.inflate(inflater, decorView, false)
        val showcaseView = binding.root.apply {
            val ranked = binding.targetView

            val location = IntArray(2)
            targetView.getLocationOnScreen(location)
            val tXs = location[0]
            val tYs = location[1]

            val layoutParams = ranked.root.layoutParams as LinearLayout.LayoutParams
            // The item's screen position becomes the copy's margins: an item at (0, 340) sized
            // 1080x400 gets left 0, top 340, width 1080 and height 400.
            layoutParams.setMargins(tXs, tYs, 0, 0)
            layoutParams.width = targetView.width
            layoutParams.height = targetView.height
            ranked.root.layoutParams = layoutParams

            Glide.with(this).load(template.cover).into(ranked.cover)
            Glide.with(this).load(template.preview).into(ranked.preview)
            ranked.title.text = template.name
            ranked.drawCount.text = CountFormatter.format(template.reCreateCount)
            // The copy always shows the first-place icon, which matches position 0.
            ranked.ranking.setImageResource(R.drawable.ic_ranking_1)
            ranked.badge.setImageResource(badgeRes)

            // Any touch on the overlay removes it, and returning false leaves the event unconsumed
            // by this listener.
            setOnTouchListener { _, _ ->
                decorView.removeView(this)
                return@setOnTouchListener false
            }
        }

        decorView.addView(showcaseView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    class ViewHolder(itemView: View, private val onItemClick: ((Template) -> Unit)) : RecyclerView.ViewHolder(itemView) {
        private val cover: ImageView = itemView.findViewById(R.id.cover)
        private val preview: ImageView = itemView.findViewById(R.id.preview)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val drawCount: TextView = itemView.findViewById(R.id.draw_count)
        private val ranking: ImageView = itemView.findViewById(R.id.ranking)
        private val badge: ImageView = itemView.findViewById(R.id.badge)

        /**
         * Holds the last bound template for the click listener; it is null until the first bind,
         * so clicks before then do nothing.
         */
        private var template: Template? = null

        init {
            itemView.setOnClickListener {
                template?.let {
                    onItemClick(it)
                }
            }
        }

        fun bind(template: Template, position: Int) {
            this.template = template

            Glide.with(itemView).load(template.cover).into(cover)
            Glide.with(itemView).load(template.preview).into(preview)
            title.text = template.name
            drawCount.text = CountFormatter.format(template.reCreateCount)

            // Only the first three positions get a ranking icon
            ranking.setImageResource(
                when (position) {
                    0 -> R.drawable.ic_ranking_1
                    1 -> R.drawable.ic_ranking_2
                    2 -> R.drawable.ic_ranking_3
                    else -> 0
                }
            )

            // Levels 1, 2 and 5 map to badges, and any other level sets resource 0, which leaves
            // the badge empty.
            badge.setImageResource(
                when (template.level) {
                    1 -> R.drawable.ic_template_badge_super
                    2 -> R.drawable.ic_template_badge_special
                    5 -> R.drawable.ic_template_badge_new
                    else -> 0
                }
            )
        }
    }
}
