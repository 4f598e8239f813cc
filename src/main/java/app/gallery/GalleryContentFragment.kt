/*
 * Hosts a two-tab pager of GalleryEditorFragment pages and shows either a permission-denied or a
 * permission-granted view, depending on whether the media permission is held. onViewCreated sets
 * up the views first. It then reads the portal argument, logs analytics and starts a permission
 * request through PermissionRequester. The allow button repeats that request in a mode that can
 * open the app settings. Every result passes through requestPermission, which redraws the
 * permission views and, on success, refreshes the live editor pages before calling back.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding.FragmentGalleryContentBinding
import app.sticker.feed.SelectableListItem
import analytics.Analytics
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telegramsticker.tgsticker.R
import logging.Logger

/**
 * UI shell that hosts gallery tabs and permission messaging.
 */
class GalleryContentFragment : SelectableListItem() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every view access goes through
     * binding? and does nothing once the view is gone.
     */
    private var binding: FragmentGalleryContentBinding? = null
    /**
     * Analytics source read from the "portal" argument. It stays "Unknown" when the bundle or the
     * key is missing.
     */
    private var portal = "Unknown"
    /**
     * Index of the page last selected, updated by the page-change callback.
     */
    private var currentPage = 0

    init {
        Logger.d("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    private val tabItems: List<Pair<String, GalleryEditorFragment>> by lazy {
        listOf(
            getString(R.string.sticker_hint) to GalleryEditorFragment().apply {
                onCompleted = permissionAction
            },
            getString(R.string.photos) to GalleryEditorFragment().apply {
                onCompleted = permissionAction
            }
        )
    }

    /**
     * Built during construction, so its launchers are registered before the fragment starts, as
     * the Activity Result API requires. The getters are lambdas, so the context, activity and
     * child manager are looked up only when a request runs.
     */
    private val permissionHelper: PermissionRequester = PermissionRequester(
        contextGetter = { requireContext() },
        activityGetter = { requireActivity() },
        fragmentManagerGetter = { childFragmentManager },
        activityResultCaller = this
    )

    private val permissionAction: () -> Unit by lazy {
        {}
    }

    /** Initializes views, listeners, and button states */
    private fun setupViews() {
        binding?.apply {
            closeButton.setOnClickListener(null)
            allowButton.setOnClickListener(::onAllowClicked)
            backButton.setOnClickListener(::onBackClicked)
            // Shows the current permission state before any request has returned.
            updatePermissionViews()
        
            // With only two pages, a limit of one keeps both pages created while either is shown.
            viewPager.offscreenPageLimit = 1
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position
                    Logger.d("TAG", "pager position = $position")
                }
            })
            // Pages are added to this fragment's childFragmentManager, which is where
            // requestPermission finds them to refresh.
            viewPager.adapter = object : FragmentStateAdapter(this@GalleryContentFragment) {
                override fun getItemCount(): Int = 2

                // Both positions get identically configured pages, and only the tab title from
                // configureTab tells them apart.
                override fun createFragment(position: Int): Fragment {
                    return GalleryEditorFragment().apply {
                        onCompleted = permissionAction
                    }
                }
            }

            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                configureTab(tab, position)
            }.attach()
            }
    }

    /** Handles allow button press */
    private fun onAllowClicked(view: View) {
        Analytics.logPageActions("NGallery", "Permission", "Allow", "Click")
        // Passing true selects mode 2, so if the permission can no longer be asked for, the app
        // settings screen opens.
        requestPermission(true) { granted ->
            if (granted) {
                Analytics.logPageEvent("NGallery", mapOf("portal" to "NGallery"), "Permission", "Succ")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGalleryContentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        portal = arguments?.getString("portal") ?: "Unknown"
        Analytics.logPageEvent("NGallery", mapOf("portal" to portal), "Open")

        Analytics.logPageActions("NGallery", "Dlg", "Show")
        // Passing false selects mode 0. If the permission is already held, the callback runs at
        // once; otherwise the system prompt is shown and any denial is just reported.
        requestPermission(false) { granted ->
            if (granted) {
                Analytics.logPageEvent("NGallery", mapOf("portal" to "NGallery"), "Permission", "Succ")
            }
        }
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressed()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Position 1 gets the photos title, and every other position, including 0, gets the
        // sticker hint.
        tab.text = when (position) {
            1 -> getString(R.string.photos)
            else -> getString(R.string.sticker_hint)
        }
    }

    companion object

    /** Displays appropriate permission view */
    private fun updatePermissionViews() {
        binding?.apply {
            // Exactly one of the two views is visible, and INVISIBLE keeps the hidden view's
            // layout space.
            val hasPerm = PermissionRequester.hasPermissions(requireContext())
            permissionDeniedView.visibility = if (hasPerm) View.INVISIBLE else View.VISIBLE
            permissionGrantedView.visibility = if (hasPerm) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun requestPermission(silentCheck: Boolean, onResult: (Boolean) -> Unit) {
        val mode = if (silentCheck) 2 else 0
        permissionHelper.requestPermissionWithCallback(mode) { isGranted ->
            if (view != null && isAdded) {
                updatePermissionViews()
                if (isGranted) {
                    // Only attached pages that still have a view are refreshed, so pages whose
                    // views were destroyed are skipped.
                    childFragmentManager.fragments
                        .filterIsInstance<GalleryEditorFragment>()
                        .filter { it.isAdded && it.view != null }
                        .forEach { it.refreshAdapter() }
                }
                onResult(isGranted)
            }
        }
    }

    override fun setChecked(checked: Boolean) {}
}
