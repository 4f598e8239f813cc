/*
 * Presents a bottom sheet with one pager tab per configured entry: an emoji grid for the EMOJI
 * entry and a meme list for any other. The user's pick goes to whichever listener matches the tab
 * type, and then the sheet closes itself. buildTabs reads the config, creates the pages with their
 * selection callbacks and records the initially selected index. setupViewPager then attaches the
 * adapter, the tab titles and the page-change analytics, and jumps to that index. Pages live in
 * the child fragment manager, so onViewCreated re-links the callbacks on any pages the pager
 * restored.
 */
package anim.maker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import app.config.ConfigLoader
import app.databinding.FragmentAnimMakerDialogBinding
import app.util2.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import logging.Logger

class EmojiMemeDialog : BottomSheetDialogFragment() {

    interface MemeSelectListener {
        fun onMemeSelected(meme: MakerMemeEntity?)
    }

    interface StickerSelectListener {
        fun onStickerSelected(sticker: StickerBitmap)
    }

    private var _binding: FragmentAnimMakerDialogBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var stickerListener: StickerSelectListener? = null
    private var memeListener: MemeSelectListener? = null
    /**
     * Read from ConfigLoader on first access, which happens in buildTabs.
     */
    private val tabs by lazy { ConfigLoader.getInstance().makerEmojiMemeTabs }
    /**
     * Index of the tab flagged isSelect; stays 0 when no entry is flagged.
     */
    private var selectedIndex = 0

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    fun setMemeSelectListener(memeSelectListener: MemeSelectListener) {
        memeListener = memeSelectListener
    }

    fun setStickerSelectListener(stickerSelectListener: StickerSelectListener?) {
        stickerListener = stickerSelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAnimMakerDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Clears the bottom sheet container's background to transparent, so the sheet's look comes
        // from the inflated layout alone.
        val dialogS = dialog
        if (dialogS != null) {
            val bottomSheet = dialogS.window?.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        // Pages restored by the pager after recreation are not the ones built in buildTabs.
        childFragmentManager.fragments.forEach { page ->
            when (page) {
                is EmojiListFragment -> page.itemCallback = {
                    stickerListener?.onStickerSelected(it)
                    this@EmojiMemeDialog.dismiss()
                }
                is AnimMakerMemeFragment -> page.onSelect = {
                    memeListener?.onMemeSelected(it)
                    this@EmojiMemeDialog.dismiss()
                }
            }
        }
    }

    private fun setupViewPager() {
        val items = buildTabs()
        // items is captured here, so position i in onPageSelected maps to the same list the
        // adapter serves; for example, page 1 of [Emoji, Meme] logs portal Meme.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                Logger.log("AnimMakerEmojiDialog", "onPageSelected position = $i")
                val map = mapOf("portal" to items[i].title)
                Analytics.logEventWithParams("DIYMaker", map, "EmojiEdit", "Tab", "Click")
            }
        })
        binding.viewPager.adapter = PagerAdapter(this, items)
        // The adapter must be set before attach, which fails on a pager without one; each tab's
        // text is the title at its position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab: TabLayout.Tab, i: Int -> bindTab(items, tab, i) }.attach()
        // Passing false jumps straight to the configured tab without a scroll animation.
        binding.viewPager.setCurrentItem(selectedIndex, false)
    }

    private fun bindTab(items: List<PagerItem>, tab: TabLayout.Tab, position: Int) {
        tab.text = items[position].title
    }

    private fun buildTabs(): List<PagerItem> {
        val result: MutableList<PagerItem> = ArrayList()
        for ((i, item) in tabs.withIndex()) {
            // If several entries are flagged, the last one wins.
            if (item.isSelect) {
                selectedIndex = i
            }
            // Only an exact EMOJI tab gives the emoji grid; any other value gives a Meme page.
            if (StringUtils.equalsString(item.tab, "EMOJI")) {
                val fragment = EmojiListFragment().apply {
                    itemCallback = {
                        stickerListener?.onStickerSelected(it)
                        this@EmojiMemeDialog.dismiss()
                    }
                }
                result.add(PagerItem("Emoji", fragment))
            } else {
                val fragment = AnimMakerMemeFragment().apply {
                    // The meme page receives this dialog's own arguments Bundle.
                    arguments = this@EmojiMemeDialog.arguments
                    onSelect = {
                        memeListener?.onMemeSelected(it)
                        this@EmojiMemeDialog.dismiss()
                    }
                }
                result.add(PagerItem("Meme", fragment))
            }
        }
        return result
    }

    private class PagerAdapter(fragment: Fragment, private val items: List<PagerItem>) : FragmentStateAdapter(
        fragment
    ) {
        /**
         * Returns the prebuilt instance from buildTabs rather than creating a new one.
         */
        override fun createFragment(position: Int): Fragment {
            return items[position].fragment
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private data class PagerItem(val title: String, val fragment: Fragment)

    companion object
}
