/*
 * Builds a header of up to five tag cells from the shared tag config and passes a tapped cell's
 * tag to the onHeaderTap callback. Each cell gets a title, an image with a placeholder and, for
 * tags marked new, an animated badge. All of this runs once, from init. The view therefore shows
 * the tags as they stood when it was built.
 */
package app.alnozo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.tag.Tag
import com.bratelio.sticker.moudle.tag.TagConfig
import app.databinding.FiveItemTagsBinding
import app.sticker.fragment.TagConfigHolder
import app.util2.ImageLoader

class RecommendHeaderView(context: Context) : FrameLayout(context) {

    /**
     * Captured once when the view is built. initViews reads its tags only at that point.
     */
    private val tagConfig: TagConfig = TagConfigHolder.config
    /**
     * Read at tap time by onTagClicked, so it can be set after construction. While it is null,
     * taps do nothing.
     */
    var onHeaderTap: ((Tag) -> Unit)? = null

    init {
        initViews()
    }

    private fun initViews() {

        val cellView = LayoutInflater.from(context).inflate(R.layout.header_recommend_list, null)
        val binding = FiveItemTagsBinding.bind(cellView)

        // These four lists run in parallel and are indexed by the tag's position. The config must
        // therefore hold at most five tags, or indexing the sixth throws
        // IndexOutOfBoundsException.
        val layouts =
            mutableListOf(binding.tagLayout0, binding.tagLayout1, binding.tagLayout2, binding.tagLayout3, binding.tagLayout4)

        val images =
            mutableListOf(binding.image0, binding.image1, binding.image2, binding.image3, binding.image4)

        val titles =
            mutableListOf(binding.text0, binding.text1, binding.text2, binding.text3, binding.text4)

        val newBadges =
            mutableListOf(binding.newBadge0, binding.newBadge1, binding.newBadge2, binding.newBadge3, binding.newBadge4)

        // withIndex pairs each tag with its slot. For example, the third tag has index 2 and fills
        // tagLayout2, image2, text2 and newBadge2. Slots without a tag keep their layout defaults.
        for (tag in tagConfig.tags.withIndex()) {


            titles[tag.index].text = tag.value.text

            val layout = layouts[tag.index]
            layout.setOnClickListener { onTagClicked(tag = tag.value, it) }


            ImageLoader.loadGlideImageWithPlaceholder(
                images[tag.index],
                tag.value.imagUrl,
                R.drawable.sticker_place
            )

            // The badge is only ever switched on here. For tags that are not new, it keeps the
            // visibility the layout gives it.
            if (tag.value.new) {
                newBadges[tag.index].visibility = VISIBLE
                Glide.with(newBadges[tag.index].context).load(R.drawable.ic_animated_new).into(newBadges[tag.index])
            }

        }

        // The cell view was inflated without a parent, so it gets its size here: full width and
        // wrapped height.
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private fun onTagClicked(tag: Tag, v: View) {
        onHeaderTap?.invoke(tag)
    }
}
