package com.bratelio.sticker.moudle.main.style.mine

import app.analytics.EventLogger
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.feedback.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.base.SuperManActivity
import app.databinding.StyleMineBinding
import app.databinding.StyleTabPackBinding
import app.databinding.TabShowCustomViewBinding
import app.util2.DebugUtils
import app.style.mine.LocalPacksFragment
import app.ui.extensions.dpToPx
import app.ui.extensions.setGone

/**
 * Hosts a two-tab pager of local packs and shows, plus a child download fragment that slides over
 * it. Setup runs from onViewCreated: it finds the download fragment, binds the pager to the tab
 * layout with custom tab views, then hides the download fragment. The add button,
 * showDownloadFragment and the download fragment's back action toggle it through show and hide
 * transactions, which also flip the container's visibility. Selecting a tab bounces its icon, with
 * animators tracked per icon so they can be cancelled.
 */
class StyleMineFragment : BaseFragment() {

    private var binding: StyleMineBinding? = null

    private var downloadFragment: StyleMineDownloadFragment? = null

    /**
     * Holds at most one animator per tab icon. A new selection cancels the previous bounce before
     * starting another, and onDestroyView empties the map.
     */
    private val tabIconAnimators = HashMap<ImageView, ValueAnimator>()

    companion object

    private fun updateTabIcon(
        tabIcon: ImageView,
        shadow: ImageView,
        isCurrent: Boolean
    ) {
        shadow.setGone(!isCurrent)
        // Cancels any bounce still running on this icon and resets its offset, so an unselected
        // tab rests at its base position.
        tabIconAnimators.remove(tabIcon)?.cancel()
        tabIcon.translationY = 0f
        if (!isCurrent) return

        // The value goes 0 to 1.4 to 0.4 to 1 over 1000 ms. animateTabIcon multiplies it by -6dp,
        // so the icon rises about 8.4dp at 1.4, drops back, and settles 6dp up.
        tabIconAnimators[tabIcon] = ValueAnimator.ofFloat(0f, 1.4f, 0.4f, 1f).apply {
            addUpdateListener { animator ->
                animateTabIcon(tabIcon, animator)
            }
            duration = 1000
            start()
        }
    }

    private fun onAddButtonClick() {
        EventLogger.logEvent(context, "Style", "Mine", "Added", "Show")
        showFragment(downloadFragment!!)
    }

    private fun onDownloadHidden() {
        EventLogger.logEvent(context, "Style", "Mine", "Added", "Hide")
        hideFragment(downloadFragment!!)
    }

    /**
     * Returns false so the host handles back when the download fragment is hidden. Otherwise it
     * hides the fragment, logs the same Hide event as onDownloadHidden and consumes back.
     */
    override fun onBackPressed(): Boolean {
        if (downloadFragment!!.isHidden) return false
        EventLogger.logEvent(context, "Style", "Mine", "Added", "Hide")
        hideFragment(downloadFragment!!)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = StyleMineBinding.inflate(inflater, container, false)
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels animators before the binding is dropped, since their update listeners keep
        // writing translationY to icons of the destroyed layout.
        tabIconAnimators.values.forEach { it.cancel() }
        tabIconAnimators.clear()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // binding!! requires the view to exist here. Admin status is re-checked on every resume,
        // so the admin button follows the current user.
        DebugUtils.setupHiddenEntry(requireActivity(), binding!!.mySuperBtn)
        binding?.supermanBtn?.run {
            if (UserManager.getInstance().userOrDefault.isAdmin) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            setOnClickListener { openAdminPanel() }
        }
    }

    private fun openAdminPanel() {
        requireActivity().startActivity(Intent(requireActivity(), SuperManActivity::class.java))
    }

    private fun setupViews() {
        // The download fragment is looked up by id in the child manager. It must be found, because
        // hideFragment at the end of setup dereferences it with !!.
        downloadFragment = getChildFragmentManager().findFragmentById(R.id.download_fragment) as StyleMineDownloadFragment?
        binding?.viewPager?.run {
            adapter = StyleMinePagerAdapter(childFragmentManager)
            addOnPageChangeListener(StyleMinePageListener(this))
        }
        binding?.tabLayout?.run {
            setGone(false)
            setupWithViewPager(binding?.viewPager)

            val tabPackBinding = StyleTabPackBinding.inflate(layoutInflater)
            val tabShowBinding = TabShowCustomViewBinding.inflate(layoutInflater)

            // Replaces the tab views created by setupWithViewPager. The match-parent params let
            // each custom view fill its tab.
            getTabAt(0)?.run {
                setCustomView(tabPackBinding.root)
                customView!!.layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT
                )
            }
            getTabAt(1)?.run {
                setCustomView(tabShowBinding.root)
                customView!!.layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT
                )
            }

            // The initial shadows follow whichever tab is already selected. No bounce runs until a
            // selection event fires.
            tabPackBinding.tabPackShadow.setGone(selectedTabPosition != 0)
            tabShowBinding.tabShowShadow.setGone(selectedTabPosition != 1)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Both tabs are updated on each selection: the chosen one gets its shadow and
                    // a bounce, while the other loses its shadow and animation.
                    updateTabIcon(tabPackBinding.tabPackIcon, tabPackBinding.tabPackShadow, tab?.position == 0)
                    updateTabIcon(tabShowBinding.tabShowIcon, tabShowBinding.tabShowShadow, tab?.position == 1)
                }

            })
        }
        binding?.mineAddedBtn?.setOnClickListener { onAddButtonClick() }
        downloadFragment?.run {
            setBackAction {
                onDownloadHidden()
            }
        }
        // Starts hidden, which also sets the container INVISIBLE.
        hideFragment(downloadFragment!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setCurrentPage(page: Int) {
        binding?.run {
            // Does nothing while binding is null, before onCreateView or after onDestroyView.
            if (tabLayout == null) return
            viewPager.currentItem = page
        }
    }

    fun showDownloadFragment() {
        showFragment(downloadFragment!!)
    }

    /**
     * The show is added to the back stack so back can unwind it. commit only schedules the
     * transaction, while the container visibility changes immediately.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.slide_right_in, 0)
            show(fragment)
            addToBackStack(null)
            commit()
        }
        binding?.downloadFragmentContainer?.visibility = View.VISIBLE
    }

    private fun hideFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // Only an exit animation is set, and the hide is not put on the back stack. INVISIBLE
            // keeps the container's layout space.
            setCustomAnimations(0, R.anim.slide_right_out)
            hide(fragment)
            commit()
        }
        binding?.downloadFragmentContainer?.visibility = View.INVISIBLE
    }

    private fun animateTabIcon(tabIcon: ImageView, animator: ValueAnimator) {
        (animator.animatedValue as Float).run {
            tabIcon.translationY = -6f.dpToPx() * this
        }
    }

    class StyleMinePageListener(private val pager: ViewPager) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            var type = "show"
            // Position 0 logs as pack, and any other position logs as show.
            if (position == 0) type = "pack"
            EventLogger.logEvent(pager.context, "Style", "Mine", type, "Tab")
        }

    }

    /**
     * Only the current page is resumed. The count is fixed at two, and any position other than 0
     * yields a new show fragment.
     */
    class StyleMinePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): BaseFragment {
            return when (position) {
                0 -> LocalPacksFragment()
                1 -> StyleMineMyShowFragment.newInstance()
                else -> StyleMineMyShowFragment.newInstance()
            }
        }

        override fun getCount() = 2

    }
}
