/*
 * Runs the settings screen: it binds views, sends taps to feedback, rating, sharing, consent,
 * legal links and download lists, and switches the header between logged-in and logged-out
 * layouts. Login state comes from collecting mineViewModel.vipFlow, which starts in onCreate. Each
 * true value restarts the name and photo collectors and posts a margin adjustment that reveals the
 * sign-out and erase buttons. The login and edit dialogs report back through one shared
 * UserInfoResultListener. Erasing deletes the Firebase account, clears cached data on IO, then
 * takes the same sign-out path as the sign-out button.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import app.analytics.EventLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.nav.DialogCallbackAdapter
import app.nav.TrackedActivity
import app.callback.StringCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.calrolin.common.utils.IoUtils
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerActivity
import app.config.ConfigLoader
import app.consent.CmpHelper
import app.databinding.SettingsActivityBinding
import app.user.erase.UserEraseDialog
import app.sticker.ActivityFlags
import app.sticker.api.UserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dialog.LoadingDialog
import logging.Logger
import mine.MineV2ActionViewModel
import app.sticker.mine.MinePageViewModel
import app.notification.UserMessageStore
import profile.ProfileApi
import ui.dialog.RateDialogFragment
import app.store.Prefs
import app.mine.EditUserInfoDialogFragment
import app.util2.ClickThrottle
import app.util2.DebugUtils
import app.util2.ToastUtils

class SettingsActivity : TrackedActivity() {

    /**
     * Set in onCreate; every access goes through safe calls, so a view that is missing or not yet
     * inflated turns the statement into a no-op.
     */
    private var binding: SettingsActivityBinding? = null
    /**
     * Mirrors the last vipFlow value, and handleUserInfoClick reads it to choose between the edit
     * dialog and the login dialog. It starts false, so a tap before the first emission opens
     * login.
     */
    private var loggedIn = false
    /**
     * Parent job of the name and photo collectors, kept so showLoginStyle can cancel the previous
     * pair before launching new ones.
     */
    private var userInfoJob: Job? = null

    private val userViewModel: MineV2ActionViewModel by viewModels()
    private val mineViewModel: MinePageViewModel by viewModels()

    private val termsUrl = "https://blog.app.example/general/2020/06/10/Community-Guidelines"
    private val privacyUrl = "https://blog.app.example/general/2019/03/10/Meme-and-sticker-privacy"
    private val discordUrl = "https://discord.gg/EXAMPLE"
    /**
     * One instance serves as both the login dialog's result sink and the edit dialog's upload
     * listener.
     */
    private val userInfoListener = UserInfoResultListener()
    /**
     * Shared by the views whose ids handleClick matches; the two download rows get their own
     * lambdas instead.
     */
    private val clickListener = View.OnClickListener { v -> handleClick(v) }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initViews()
        bindClickListeners()
        // Collection of vipFlow is launched before fetch is requested on the next line.
        initUserInfo()
        mineViewModel.fetch()
        EventLogger.reportPageOpen(this, "Settings")
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the "new" badge on every resume, after the current layout pass.
        postUpdateVisibility()
    }

    private fun handleClick(v: View) {
        // Ids not matched here fall through with no action.
        when (v.id) {
            R.id.cl_user_info -> handleUserInfoClick()
            R.id.feedback -> {
                EventLogger.logEventWithParams(
                    "Settings", mapOf("action" to "feedback"),
                    "Item", "Click"
                )
                openFeedback()
            }

            R.id.rate -> {
                RateDialogFragment.showIfNeeded(this@SettingsActivity, true)
                EventLogger.logEventWithParams(
                    "Settings", mapOf("action" to "Rate us"),
                    "Item", "Click"
                )
            }

            R.id.settings_share_app -> shareApp()
            R.id.cmp -> {
                CmpHelper.show(this)
                EventLogger.logPageActions("Settings", "CMP", "Click")
            }
        }
    }

    private fun initViews() {
        binding?.commonTitle?.setTitleText(resources.getString(R.string.tips_settings))
        binding?.version?.setRightText(IoUtils.getVersionName(this))
        DebugUtils.setupHiddenEntry(this, binding?.version)
        setAvatarPlaceholder()

        // Re-enables the message store whenever the screen is created, so a disabled state is
        // turned back on on entry.
        val messageStore = UserMessageStore.MessageStoreAccess
        if (!messageStore.isEnabled()) {
            messageStore.setEnabled(true)
        }

        binding?.switchNoti?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onNotificationToggled(
                buttonView,
                isChecked
            )
        }

        binding?.tipsSignOut?.setOnClickListener { v: View -> onSignOutClick(v) }
        binding?.btEraseUserData?.let { btEraseUserData ->
            ClickThrottle.setThrottledClickListener(btEraseUserData) {
                val userEraseDialog = UserEraseDialog(this)
                userEraseDialog.setOnResultListener { erased ->
                    if (erased) {
                        userEraseLogic()
                    }
                }
                userEraseDialog.show()
                EventLogger.logPageActions("Settings", "DeleteUser", "Click")
            }
        }
        binding?.tos?.setOnClickListener { onTermsClick() }
        binding?.privacy?.setOnClickListener { v: View -> onPrivacyClick(v) }

        // When consent is disabled, the row keeps whatever visibility the layout gives it.
        if (CmpHelper.isConsentEnabled()) {
            binding?.cmpItem?.visibility = View.VISIBLE
        }
    }

    private fun setAvatarPlaceholder() {
        val avatarView = binding?.avatar?.getSimpleDraweeView()
        avatarView?.hierarchy?.setPlaceholderImage(R.drawable.ic_avatar_placeholder)
    }

    private fun onTermsClick() {
        openLink(true)
    }

    private fun onPrivacyClick(v: View) {
        openLink(false)
    }

    /**
     * Pushes the sign-out button below the content: topMargin = screen height − version row bottom
     * − title height. For example, 2000 − 1400 − 150 gives 450. It runs from a post, so measured
     * heights are available. If the params aren't MarginLayoutParams, both buttons stay hidden.
     */
    private fun adjustButtonMargin() {
        val screenHeight = IoUtils.getScreenHeight(this)
        val headerHeight = binding?.commonTitle?.height ?: 0
        val topMargin = screenHeight - (binding?.version?.bottom ?: 0) - headerHeight
        val lp = binding?.tipsSignOut?.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            lp.topMargin = topMargin
            binding?.tipsSignOut?.visibility = View.VISIBLE
            // The erase button is shown only when the remote config flag allows it.
            if (ConfigLoader.getInstance().isEraseUserEnabled) {
                binding?.btEraseUserData?.visibility = View.VISIBLE
            }
        }
    }

    private fun onNotificationToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Persists the toggle through UserMessageStore.setEnabled, then logs the event and the new
        // value.
        UserMessageStore.setEnabled(isChecked)
        EventLogger.logEventWithParams(
            "Settings", mapOf("action" to "Noti"),
            "Item", "Click"
        )
        Logger.info("notification switch", isChecked.toString())
    }

    private fun onSignOutClick(v: View) {
        signOut()
        EventLogger.logEventWithParams(
            "Settings", mapOf("action" to "SignOut"),
            "Item", "Click"
        )
    }

    private fun requestUserInfo() {
        // Skips the server sync unless the key_user_existed flag is true; a missing key counts as
        // false.
        val hasUser = Prefs.getInstance().getBoolean("key_user_existed", false)
        if (!hasUser) {
            return
        }
        // On success, applies the remote user locally, then refetches the page model so it reads
        // the updated profile. Failure is only logged.
        UserApi.syncUserInfo(false, object : ResultCallback<Result> {
            override fun onSuccess(result: Result) {
                Logger.info("SettingsActivity", "handleUserInfoRequest onSuccess")
                ProfileApi.applyRemoteUser(result, false)
                mineViewModel.fetch()
            }

            override fun onFailure(result: Result?) {
                Logger.error("SettingsActivity", result?.error)
            }
        })
    }

    private fun openLink(isTerms: Boolean) {
        // Any exception from parsing or starting the view intent is swallowed, for example when no
        // app handles ACTION_VIEW, so the tap silently does nothing.
        try {
            val url = if (isTerms) termsUrl else privacyUrl
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (_: Exception) {
        }
    }

    private fun bindClickListeners() {
        binding?.clUserInfo?.setOnClickListener(clickListener)
        binding?.rate?.setOnClickListener(clickListener)
        binding?.feedback?.setOnClickListener(clickListener)
        binding?.settingsShareApp?.setOnClickListener(clickListener)
        binding?.itemMinePacks?.setOnClickListener { v -> onDownloadPackClick(v) }
        binding?.itemMineStickers?.setOnClickListener { v -> onDownloadStickerClick(v) }
        binding?.cmpItem?.setOnClickListener(clickListener)
    }

    private fun openFeedback() {
        FeedbackEditActivity.start(this)
    }

    private fun onDownloadStickerClick(v: View) {
        startActivity(Intent(this, MineDownloadStickerActivity::class.java))
    }

    private fun onDownloadPackClick(v: View) {
        startActivity(Intent(this, MineDownloadPackActivity::class.java))
    }

    private fun shareApp() {
        EventLogger.logEvent(this, "Settings", "Share", "Click")
        val link = ConfigLoader.getInstance().shareLink
        val text = getString(R.string.share_app_text)
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // Message body is the localized share text, a separator line and the configured link,
            // joined with CRLF.
            putExtra(Intent.EXTRA_TEXT, text + "\r\n\uD83D\uDC49\r\n" + link)  // \uD83D\uDC49 是👉的unicode码
            type = "text/plain"
        }
        // A null title leaves the chooser with the system default heading.
        startActivity(Intent.createChooser(intent, null))
    }

    private fun initUserInfo() {
        lifecycleScope.launch {
            // Runs in lifecycleScope for the activity's life. Each emission updates loggedIn and
            // swaps the header layout.
            mineViewModel.vipFlow.collect { isLoggedIn ->
                loggedIn = isLoggedIn
                if (isLoggedIn) {
                    showLoginStyle()
                } else {
                    showLoggedOutStyle()
                }
            }
        }
    }

    private fun showLoginStyle() {
        binding?.groupLoginTips?.visibility = View.VISIBLE
        binding?.groupNotLoginTips?.visibility = View.GONE
        // Posted so the title and version rows are measured before adjustButtonMargin reads their
        // heights.
        binding?.groupLoginTips?.post { this.adjustButtonMargin() }

        // Each call replaces the previous name and photo collectors in lifecycleScope. They run
        // until the next call or until the activity is destroyed.
        userInfoJob?.cancel()
        userInfoJob = lifecycleScope.launch {
            launch {
                mineViewModel.nameFlow.collect { name ->
                    binding?.nickname?.text = name
                }
            }

            launch {
                mineViewModel.photoUrlFlow.collect { url ->
                    binding?.avatar?.getSimpleDraweeView()?.setImageURI(url)
                }
            }
        }
    }

    private fun showLoggedOutStyle() {
        binding?.groupLoginTips?.visibility = View.GONE
        binding?.groupNotLoginTips?.visibility = View.VISIBLE
        // The sign-out and erase buttons are hidden here and revealed again only by
        // adjustButtonMargin.
        binding?.tipsSignOut?.visibility = View.GONE
        binding?.btEraseUserData?.visibility = View.GONE
    }

    private fun signOut() {
        // Order: end the session, refetch so the page model can report the logged-out state, reset
        // the action view model, then scroll back to the top.
        UserManager.getInstance().signOut()
        mineViewModel.fetch()
        userViewModel.signOut()
        binding?.scrollContainer?.smoothScrollTo(0, 0)
    }

    private fun handleUserInfoClick() {
        if (loggedIn) {
            // update user info
            ActivityFlags.markNewFeatureEditClicked()
            // The feature is marked as clicked first, so the delayed visibility check hides the
            // badge about 500 ms later.
            postUpdateVisibility(500L)
            showEditUserInfoDialog()
        } else {
            // The type string from the login dialog goes to userInfoListener;
            // LOGIN_RETURN_MINE_TAG there triggers requestUserInfo.
            UserManager.showLoginDialog(
                supportFragmentManager, 0, "Setting",
                object : DialogCallbackAdapter() {
                    override fun onType(type: String) {
                        userInfoListener.onResult(type)
                    }
                })
        }
    }

    private fun showEditUserInfoDialog() {
        val fragment = EditUserInfoDialogFragment()
        fragment.show(supportFragmentManager, "EditUserInfoDialogFragment")
        // UPDATE_USER_INFO from the edit dialog makes the listener refetch the page model.
        fragment.setUploadListener(userInfoListener)
        EventLogger.logEventWithParams(
            "Settings", mapOf("action" to "Edit"),
            "Item", "Click"
        )
    }

    private fun postUpdateVisibility(delayMillis: Long = 0L) {
        // Posted on avatarNew itself, so nothing is scheduled when that view is absent. The
        // default delay of 0 still defers the check to the next message-loop turn.
        binding?.avatarNew?.postDelayed({ updateLoginVisibility() }, delayMillis)
    }

    private fun updateLoginVisibility() {
        // The badge shows only for an authenticated user who has not yet opened the edit feature;
        // every other case hides it.
        if (UserManager.getInstance().isAuthenticated && !ActivityFlags.isNewFeatureEditClicked()) {
            binding?.avatarNew?.visibility = View.VISIBLE
        } else {
            binding?.avatarNew?.visibility = View.GONE
        }
    }

    private fun userEraseLogic() {
        LoadingDialog.show(this)
        // Deletion goes through the current Firebase user. The loading dialog stays up until
        // onEraseComplete dismisses it.
        FirebaseAuth.getInstance().currentUser?.delete()?.addOnCompleteListener { task: Task<*> ->
            onEraseComplete(task)
        }
    }

    private fun onEraseComplete(task: Task<*>) {
        // On success, the cache and three preference keys are cleared on IO. After withContext
        // returns, signOut and dismiss run back in lifecycleScope's context.
        if (task.isSuccessful) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    userViewModel.clearCache()
                    Prefs.getInstance().remove("CreateStickerKey")
                    Prefs.getInstance().remove("OnlineStickersDownloaded")
                    Prefs.getInstance().remove("gen_packs")
                }
                signOut()
                LoadingDialog.dismiss()
            }
        } else {
            // On failure, an error toast is shown with duration 0 and the account data is left
            // untouched.
            ToastUtils.showToast(this, getString(R.string.user_erase_error_hint), 0)
            LoadingDialog.dismiss()
        }
    }

    /**
     * Routes result tags: UPDATE_USER_INFO refetches the page model, LOGIN_RETURN_MINE_TAG syncs
     * the user from the server first, and any other tag is ignored.
     */
    private inner class UserInfoResultListener : StringCallback {
        override fun onResult(resultTag: String) {
            if ("UPDATE_USER_INFO" == resultTag) {
                mineViewModel.fetch()
            } else if ("LOGIN_RETURN_MINE_TAG" == resultTag) {
                requestUserInfo()
            }
        }
    }
}
