/*
 * Supplies a two-page ViewPager2 adapter for the download pages, with a pack page at position 0
 * and a sticker page at position 1. It keeps its own list of those pages so the host can push
 * onResume to them through resumeFragments.
 */
package app.mine

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.sticker.mine.MineDownloadCreatedStickerFragment
import mine.download.MineDownloadPackFragment
import mine.download.MineDownloadStickerFragment

class AvatarPagerAdapter(private val hostFragment: Fragment) : FragmentStateAdapter(hostFragment) {
    /**
     * Holds the pages that resumeFragments will resume. Pages are added here when they are created
     * or found in the host, and removed once they are no longer added to a fragment manager.
     */
    private val fragments: MutableList<Fragment> by lazy { mutableListOf() }

    fun resumeFragments() {
        // Calls onResume directly on every live page, outside the fragment lifecycle.
        if (hostFragment.isAdded) {
            // Pages restored by the host's child manager never pass through createFragment, so
            // they are picked up here; the `!in` check stops a page from being listed twice.
            hostFragment.childFragmentManager.fragments
                .filter { (it is MineDownloadPackFragment || it is MineDownloadStickerFragment) && it !in fragments }
                .let { fragments.addAll(it) }
        }
        fragments.removeAll { !it.isAdded }
        // Pages without a view are skipped, so onResume only reaches pages that have already built
        // their layout.
        fragments.filter { it.view != null }.forEach { it.onResume() }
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
