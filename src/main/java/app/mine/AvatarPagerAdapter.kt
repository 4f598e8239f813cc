package app.mine

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.sticker.mine.MineDownloadCreatedStickerFragment
import mine.download.MineDownloadPackFragment
import mine.download.MineDownloadStickerFragment

class AvatarPagerAdapter(fragmentMa: Fragment) : FragmentStateAdapter(fragmentMa) {
    /**
     * Holds only the pages created for positions 0 and 1.
     */
    private val fragments: MutableList<Fragment> by lazy { mutableListOf() }

    fun resumeFragments() {
        // Calls onResume directly on every created page, outside the fragment lifecycle.
        fragments.forEach { it.onResume() }
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MineDownloadPackFragment().apply {
                fragments.add(this)
            }
            1 -> MineDownloadStickerFragment().apply {
                fragments.add(this)
            }
            else -> MineDownloadCreatedStickerFragment()
        }
    }

    override fun getItemCount(): Int = 2
}
