/*
 * Shows the current user's profile page: a header with background, avatar, name, website link and
 * follower counts, a two-tab pager of packs and stickers, and an ad slot. onViewCreated wires the
 * pager and tabs, binds click handlers, then collects two flows: the view model's UI state, which
 * picks the logged-in or logged-out header, and the ad loader's state, which renders ads.
 * refreshUser only asks the view model to fetch user info, so the header is redrawn only when the
 * collected UI state emits. The loggedIn field, overwritten on each emission, decides whether the
 * profile button opens login or profile editing.
 */
package app.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.user.User
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.search.compose.BannerAdUIState
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModel
import app.analytics.EventLogger
import app.callback.StringCallback
import app.config.ConfigLoader
import app.databinding.FragmentMineBinding
import app.nav.ContentOpener
import app.nav.DialogCallbackAdapter
import app.sticker.ActivityFlags
import app.store.Prefs
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.LocaleUtils
import app.util2.UriUtils
import adconfig.AdConfig
import adhelper.AdRenderer
import kotlinx.coroutines.launch
import logging.Logger
import mine.MineV2ViewModel
import core.AppContext
import app.guide.GuideMineProfileDialog
import app.feedback.BaseFragment

/**
 * mine page
 */
class MineFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if read
     * outside that window.
     */
    private var _binding: FragmentMineBinding? = null
    private val binding get() = _binding!!
    private var loggedIn = false
    private val viewModel: MineV2ViewModel by viewModels()
    /**
     * Created once per fragment instance, not per view, and paused and resumed with the fragment
     * in onPause and onResume.
     */
    private val adLoader = BannerAdViewModel(AdConfig.placement("mmb1"))

    /**
     * Computed once, on first use, from the locale; loadAd reads it only to choose between the
     * native and banner ad layouts, so ads load either way.
     */
    private val adsEnabled by lazy {
        LocaleUtils.isJapanLocale()
    }

    private fun isAdsEnabled(): Boolean {
        return adsEnabled
    }

    /**
     * Lazily built once per fragment and reused if the view is recreated; onResume also calls
     * resumeFragments on it.
     */
    private val pagerAdapter by lazy {
        AvatarPagerAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view is not kept alive; any later binding access
        // throws.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        adLoader.onPause()
    }

    override fun onResume() {
        super.onResume()
        Logger.d("MineFragment", "mine onResume")
        // Every resume requests fresh user info, so edits made on other screens show up when the
        // user returns.
        refreshUser()
        adLoader.onResume()
        pagerAdapter.resumeFragments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the two labelled tabs this keeps both pages attached while switching between them.
        binding.contentViewPager.offscreenPageLimit = 2
        binding.contentViewPager.adapter = pagerAdapter
        // Positions 0 and 1 get labels; any other position would get a tab without text.
        TabLayoutMediator(binding.contentAreaTab, binding.contentViewPager) { tab, position ->
            when (position) {
                0 -> tab.text = resources.getText(R.string.mine_packs)
                1 -> tab.text = resources.getText(R.string.mine_stickers)
            }
        }.attach()
        // Only selections are logged, each with the tab's portal name; reselecting or leaving a
        // tab does nothing.
        binding.contentAreaTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    when (position) {
                        0 -> {
                            logPageEvent("Mine", hashMapOf("portal" to "Packs"), "Tab", "Click")
                        }
                        1 -> {
                            logPageEvent("Mine", hashMapOf("portal" to "Stickers"), "Tab", "Click")
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        bindClickListeners()
        // Tied to the view's lifecycle, so collection stops when the view is destroyed and
        // restarts with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getUiState().collect {
                loggedIn = it.login
                if (loggedIn) {
                    applyLoggedInLayout(loggedIn, it.user, it.stickerCount, it.packCount)
                    // Runs on every logged-in emission; the guards in maybeShowGuide keep the
                    // guide from stacking up.
                    maybeShowGuide()
                } else {
                    applyLoggedOutLayout(loggedIn, it.user, it.stickerCount, it.packCount)
                }
            }
        }
        loadAd()
    }

    private fun loadAd() {
        viewLifecycleOwner.lifecycleScope.launch {
            adLoader.uiState.collect {
                // Other states leave the container's current contents and visibility as they are.
                if (it is BannerAdUIState.Success) {
                    binding.adContainer.isVisible = true
                    val item = it.adWrapper
                    val adContainer = binding.adContainer
                    // The tag holds the timestamp of the ad last rendered; a re-emitted state with
                    // the same timestamp is skipped so the same ad is not inflated twice.
                    if(adContainer.tag == it.timeMillis){
                        return@collect
                    }
                    adContainer.tag = it.timeMillis
                    // Old ad views are removed before the new one is added, so the container holds
                    // at most one rendered ad.
                    adContainer.removeAllViews()

                    val layoutId =
                        if (isAdsEnabled()) R.layout.ads_native_content1 else R.layout.ads_banner_content
                    val adView = View.inflate(context, layoutId, null)
                    AdRenderer.render(context, adContainer, adView, item, "mmb1")
                    // Hands the filled container to the loader under the key adview after each
                    // render.
                    adLoader.adViews.put("adview", adContainer)
                }

            }
        }
    }

    /**
     * stickerCount and packCount are passed through but not read here.
     */
    private fun bindUserInfo(loggedIn: Boolean, user: User, stickerCount: Int, packCount: Int) {
        lifecycleScope.launch {
            binding.background.setImageURI(user.pgcBackground)
            binding.avatar.getSimpleDraweeView().setImageURI(user.photoUrl)
            // An empty or null website hides the link; otherwise the tag keeps the raw URL for
            // onLinkClick while the text shows only host and path.
            if (TextUtils.isEmpty(user.website)) {
                binding.userLink.visibility = View.GONE
            } else {
                binding.userLink.visibility = View.VISIBLE
                binding.userLink.tag = user.website
                binding.userLink.text = UriUtils.getHostAndPath(user.website)
            }
            // Logged-out users see the greeting string instead of a name.
            if (loggedIn) {
                binding.userNickname.text = user.name
            } else {
                binding.userNickname.text = getString(R.string.tips_hi)
            }
            binding.numFollows.text = user.followers.toString()
            binding.numFollowing.text = user.followings.toString()
        }
    }

    /**
     * Each count and its caption share one handler, so tapping either opens the same list.
     */
    private fun bindClickListeners() {
        binding.profile.setOnClickListener {
            onProfileClick(it)
        }
        binding.tipsFollowing.setOnClickListener {
            onFollowingClick(it)
        }
        binding.numFollowing.setOnClickListener {
            onFollowingClick(it)
        }
        binding.tipsFollows.setOnClickListener {
            onFollowsClick(it)
        }
        binding.numFollows.setOnClickListener {
            onFollowsClick(it)
        }
        binding.userLink.setOnClickListener {
            onLinkClick(it)
        }

        binding.settings.setOnClickListener {
            onSettingsClick(it)
        }
    }

    private fun applyLoggedOutLayout(
        loggedIn: Boolean, user: User, stickerCount: Int,
        packCount: Int,
    ) {
        binding.userLoginTips.visibility = View.VISIBLE
        binding.followsLayout.visibility = View.GONE
        binding.userLink.visibility = View.GONE

        // The placeholder is set only in this layout; the logged-in layout relies on whatever the
        // avatar view already has.
        binding.avatar.getSimpleDraweeView().hierarchy.setPlaceholderImage(R.drawable.ic_avatar_placeholder)
        binding.profile.apply {
            visibility = View.VISIBLE
            setTextColor(Color.WHITE)
            text = resources.getString(R.string.login_in)
            background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.bg_mine_login_in_profile,
                null
            )
        }
        bindUserInfo(loggedIn, user, stickerCount, packCount)
    }

    private fun applyLoggedInLayout(
        loggedIn: Boolean, user: User, stickerCount: Int,
        packCount: Int,
    ) {
        binding.userLoginTips.visibility = View.GONE
        binding.followsLayout.visibility = View.VISIBLE
        // bindUserInfo runs afterwards and hides the link again when the website is empty, so this
        // line only matters when there is one.
        binding.userLink.visibility = View.VISIBLE


        binding.profile.apply {
            visibility = View.VISIBLE
            background = resources.getDrawable(R.drawable.bg_edit_profile)
            setTextColor(Color.BLACK)
            text = resources.getString(R.string.edit_profile)
        }
        bindUserInfo(loggedIn, user, stickerCount, packCount)
    }

    private fun onSettingsClick(it: View) {
        startActivity(Intent(context, SettingsActivity::class.java))
        logPageActions("Mine", "Settings", "Click")
    }

    /**
     * Routes dialog result tags: LOGIN_RETURN_MINE_TAG goes through handleLoginReturn,
     * UPDATE_USER_INFO refreshes directly, and any other tag is only logged.
     */
    private val loginListener = object : StringCallback {
        override fun onResult(resultTag: String) {
            Logger.d("MineFragment", "on login result $resultTag")
            if ("LOGIN_RETURN_MINE_TAG" == resultTag) {
                handleLoginReturn()
            } else if ("UPDATE_USER_INFO" == resultTag) {
                refreshUser()
            }
        }
    }

    private fun onFollowingClick(it: View) {
        Logger.d("MineFragment", "following click")
        // The id fake_id is treated as no signed-in user, so the click returns without opening
        // anything.
        val currentId = UserManager.getInstance().getUserId().let {
            if (it == "fake_id") {
                null
            } else {
                it
            }
        }
        if (currentId == null) {
            return
        }
        ContentOpener.openFollowing(requireActivity(), currentId, "Mine")
    }

    private fun onFollowsClick(it: View) {
        Logger.d("MineFragment", "follows click")
        // Same fake_id check as onFollowingClick, then opens the followers list instead.
        val currentId = UserManager.getInstance().getUserId().let {
            if (it == "fake_id") {
                null
            } else {
                it
            }
        }
        if (currentId == null) {
            return
        }
        ContentOpener.openFollowers(requireActivity(), currentId, "Mine")
    }

    /**
     * 登录返回后执行
     */
    private fun handleLoginReturn() {
        Logger.d("MineFragment", "login return")
        // Refreshes only if the stored flag says the user exists; when the flag is missing it
        // defaults to false and nothing is fetched.
        val has = Prefs.getInstance()
            .getBoolean("key_user_existed", false)
        if (!has) {
            Logger.d("MineFragment", "login return user not exist")
            return
        }
        refreshUser("loginReturn")
    }


    private fun onProfileClick(view: View) {
        // loggedIn reflects the latest UI state; when false, a login dialog is shown and its
        // result type is forwarded to loginListener.
        if (!loggedIn) {
            val fragmentActivity = activity
            // If the fragment is detached there is no activity and the click is ignored.
            if (fragmentActivity != null) {
                logPageActions("Mine", "Login", "Click")
                UserManager.showLoginDialog(
                    fragmentActivity.supportFragmentManager,
                    0,
                    "Mine",
                    object : DialogCallbackAdapter() {
                        override fun onType(type: String) {
                            loginListener.onResult(type)
                        }

                    })
            }
        } else {
            showEditProfileDialog()
        }
    }

    private fun onLinkClick(view: View) {
        EventLogger.logEvent(
            AppContext.getContext(),
            "User",
            EventLogger.newParams().put("portal", "Mine").build(),
            "Link",
            "Click"
        )
        val context = context
        // The tag is the raw website URL stored by bindUserInfo.
        val url = view.tag as String
        ContentOpener.openExternalLink(context, url, "Open Url")
    }

    private fun showEditProfileDialog() {
        logPageActions("Mine", "EditProfile", "Click")
        // Both feature flags are marked before the dialog opens, whether or not the user saves
        // anything.
        ActivityFlags.markNewFeatureClicked()
        ActivityFlags.markNewFeatureEditClicked()
        val editDialog = EditUserInfoDialogFragment()
        editDialog.show(childFragmentManager, "EditUserInfoDialogFragment")
        // Any upload result triggers a refresh; the result tag itself is ignored.
        editDialog.setUploadListener(object : StringCallback {
            override fun onResult(resultTag: String) {
                refreshUser()
            }
        })
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUser(tag: String? = null) {
        // The tag argument is not used; every call just requests user info from the view model.
        viewModel.fetchUserInfo()
    }


    /*************  新手引导部分  ******************************/
    private var guideDialog: GuideMineProfileDialog? = null

    /**尝试显示引导对话框*/
    fun maybeShowGuide() {
        // Guides are shown only to authenticated users.
        if (!UserManager.getInstance().isAuthenticated) {
            Logger.d("MineFragment", "try show return no login")
            return
        }

        /*If Dialog is displayed, no need to show again */
        if (guideDialog != null) {
            Logger.d("MineFragment", "try show return guideDialogFragment!=null")
            return
        }
        // A remote limit of zero or less turns the guide off.
        val guideTimes = ConfigLoader.getInstance().guideProfileTimes
        if (guideTimes <= 0L) {
            Logger.d("MineFragment", "try show return guideTimes<=0")
            return
        }

        val localGuideTimes = Prefs.getInstance().getLong("guide_profile_times", 0L)
        // Example: with a limit of 3 and a stored count of 2 the guide shows and the count becomes
        // 3; on later fragment instances 3 >= 3 stops it.
        if (localGuideTimes >= guideTimes) {
            Logger.d("MineFragment", "try show return localGuideTimes>=guideTimes")
            return
        }
        guideDialog = GuideMineProfileDialog()
        // The count is saved before the dialog is shown, so a show that never completes still
        // counts toward the limit.
        Prefs.getInstance().putLong("guide_profile_times", localGuideTimes + 1L)
        guideDialog?.show(childFragmentManager, "GuideMineProfileDialogFragment")
        // Dismissing the guide leads straight into the edit-profile dialog.
        guideDialog?.setOnDismissAction {
            onGuideDismissed()
        }
    }

    private fun onGuideDismissed() {
        showEditProfileDialog()
    }

}
