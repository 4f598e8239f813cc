/*
 * Shows a bottom-sheet login dialog. When loginSource is 1 it shows a single button that closes
 * the dialog through listener.onAction(-1); otherwise it offers Google, guest and tester sign-in
 * beside an auto-advancing tip carousel. Google sign-in runs from startGoogleSignIn through the
 * activity-result launcher to handleGoogleResult, then signInWithCredential links or signs in with
 * FirebaseAuth. finishSignIn then turns the Firebase user into a UserManager user, syncs it and
 * dismisses the dialog. finishSignIn and the tester path report results through setLoginState,
 * while the signInInProgress flag blocks a second Google attempt until finishSignIn,
 * onSignInFailed or the launch error handler clears it.
 */
package app.nav

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import core.AppContext
import app.callback.StringCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import app.util2.ThreadUtils
import com.calrolin.user.UidTracker
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import app.config.ConfigLoader
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import core.withUi
import databinding.PageUserLoginTipBinding
import app.databinding.DialogUserLoginBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.store.Prefs
import signin.SignInHelper
import app.sticker.home.StickerPackOps
import app.util2.CrashReporter
import app.util2.ToastUtils

class UserLoginBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later access goes through a
     * null-safe call and becomes a no-op once the view is gone.
     */
    private var binding: DialogUserLoginBinding? = null
    /**
     * Assigned only in onViewCreated; onDestroyView wraps its cancel in a try because reading an
     * unassigned lateinit throws.
     */
    private lateinit var autoPlayWork: Job
    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    private val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onGoogleResult(it)
        }

    private var auth: FirebaseAuth? = null
    private var signInHelper: SignInHelper? = null

    /**
     * Written by the page-change callback and read by the auto-play loop, so manual swipes and
     * automatic advances share one position.
     */
    private var currentPage = 0

    private var startTime = 0L
    /**
     * Set during onPause, while the pager is being dragged or settling, and by onDestroyView; the
     * auto-play loop skips a tick whenever it is true.
     */
    private var paused = AtomicBoolean(false)
    /**
     * Keeps the auto-play loop running; only onDestroyView clears it.
     */
    private var active = AtomicBoolean(true)

    var listener: LoginListener? = null

    /**
     * Sent as the "portal" value with every dialog and login event.
     */
    private var portal: String = "unknown"

    /**
     * Read in setupViews, so it must be set before the view is created; 1 selects the
     * single-button layout.
     */
    var loginSource = 0

    private var lastProviderId: String? = null

    /**
     * Guards the Google flow with compareAndSet, so a second tap while a sign-in is pending
     * returns without relaunching the chooser.
     */
    private val signInInProgress = AtomicBoolean(false)

    fun setPortal(portal: String) {
        this.portal = portal
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogUserLoginBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding first makes any pending auto-play tick or sign-in callback find no
        // views to touch.
        binding = null
        active.set(false)
        paused.set(true)

        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger.logError("UserLoginDialog", e)
        }


    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.debug("UserLoginDialog", "onDismiss: ")
        // lastProviderId is set only at the end of a successful finishSignIn for a provider other
        // than "none", so a guest finish that already delivered its result is not repeated here.
        // It stays null after a failed or cancelled attempt.
        if (!TextUtils.isEmpty(lastProviderId) && (TextUtils.equals(lastProviderId, "none"))) {
            finishSignIn("none")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // 轮播提示页自动翻页，拖动时暂停
        autoPlayWork = lifecycleScope.launch(Dispatchers.IO) {
            while (active.get()) {
                delay(1500)
                if (!paused.get()) {
                    withContext(Dispatchers.Main) {
                        val pageCount = binding?.viewPager?.adapter?.itemCount ?: 0
                        // With 3 pages, a currentPage of 2 gives pageCount - 1 == currentPage, so
                        // the carousel wraps back to page 0; from page 0 or 1 it moves forward by
                        // one.
                        val newPage =
                            if (pageCount - 1 != currentPage) currentPage + 1 else 0
                        binding?.viewPager?.setCurrentItem(newPage, true)
                    }
                }
            }
        }

        //统计
        logPageEvent(
            "Login",
            mapOf(
                "portal" to portal,
            ), "Dlg", "Show"
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops the carousel while the dialog is not in the foreground; onResume clears the flag
        // again.
        paused.set(true)
    }

    override fun onResume() {
        super.onResume()
        paused.set(false)
    }

    private fun setupViews() {
        // The editor-save entry point logs its own show action in addition to the generic Login
        // event logged in onViewCreated.
        if (loginSource == 1) {
            logPageActions("EditorSave", "LoginDlg", "Show")
        }

        binding?.run {
            // The single-button layout hides the carousel and wires no sign-in buttons, so the
            // only way out is onPersonalLoginClick or a plain dismiss.
            if (loginSource == 1) {
                viewPager.visibility = View.GONE
                dotContainer.visibility = View.GONE
                clDiyTitle.visibility = View.VISIBLE
                clDiyBtnWithoutLogin.visibility = View.VISIBLE
                clDiyBtnWithoutLogin.setOnClickListener { onPersonalLoginClick(it) }
            } else {
                val tips = listOf(
                    PageData(R.drawable.icon_user_login_tip_comment, getString(R.string.login_tip_comment)),
                    PageData(R.drawable.icon_user_login_tip_hd, getString(R.string.login_tip_hd)),
                    PageData(R.drawable.icon_user_login_tip_upload, getString(R.string.login_tip_upload))
                )

                viewPager.adapter = TipPagerAdapter(tips)
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        updateDots(position)
                        currentPage = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Clearing the flag only when the state returns to idle lets auto-play
                        // resume after a manual swipe without resetting currentPage.
                        paused.set(state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_SETTLING)
                    }
                })

                topCheck.setOnClickListener { onTosClick(it) }
                tosTip.text = Html.fromHtml(getString(R.string.login_tos_all_short))
                tosTip.movementMethod = LinkMovementMethod.getInstance()
                // Starts with the terms box selected, so checkTosAccepted passes until the user
                // unticks it.
                topCheck.isSelected = true

                googleBtn.setOnClickListener { onGoogleClick(it) }
                testerBtn.setOnClickListener { onLoginClick(it) }
                anonyBtn.setOnClickListener { onGuestClick(it) }
                nameBtn.setOnClickListener { showTesterLogin(it) }
                backBtn.setOnClickListener { showNormalLogin(it) }
                // The tester entry is shown only when ConfigLoader reports tester mode as enabled.
                nameBtn.visibility = if (ConfigLoader.getInstance().isTesterEnabled()) View.VISIBLE else View.GONE

                // Each focus handler switches the border drawable of the field it belongs to,
                // giving userNameEt and passwordEt separate focus highlights.
                userNameEt.setOnFocusChangeListener { it, hasFocus -> onGoogleFocusChanged(it, hasFocus) }
                passwordEt.setOnFocusChangeListener { _, hasFocus -> onNameFocusChanged(null, hasFocus) }
            }

            // Assigned in both layouts; handleGoogleResult and signInWithCredential dereference it
            // with !!.
            auth = FirebaseAuth.getInstance()
        }
    }

    private fun updateDots(position: Int) {
        binding?.apply {
            // Selects only the dot whose index matches the page; for example, position 1 of three
            // dots marks the second dot and clears the other two.
            dotContainer.children.forEachIndexed { index, view ->
                view.isSelected = (position == index)
            }
        }
    }

    private fun setLoginState(state: Boolean) {
        // Informs StickerPackOps first, then the listener; a successful login also asks the
        // listener to refresh user info.
        StickerPackOps.onLoginResult(state)
        listener?.onLoginResult(state)

        if (state) {
            listener?.onEvent("UPDATE_USER_INFO")
        }
    }

    private fun finishSignIn(providerId: String) {
        Logger.debug("UserLoginDialog", "signFinish: ")
        // The whole finish runs inside ThreadUtils.runAsync, so the progress hide and the dismiss
        // are posted explicitly to the main thread.
        ThreadUtils.runAsync {
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            // A missing or anonymous Firebase user counts as a failure, including a guest finish
            // with providerId "none" when no one has signed in.
            if (user == null || user.isAnonymous) {
                logPageEvent(
                    "Login",
                    buildMap {
                        put("portal", portal)
                    }, "Fail"
                )
                setLoginState(false)
            } else {
                var nickName = user.displayName
                var photoUri = if (user.photoUrl != null) {
                    user.photoUrl.toString()
                } else {
                    null
                }

                // Falls back to provider data because the profile update started in
                // signInWithCredential is not awaited and may not yet show on the user; for
                // providerId "google", an entry with providerId "google.com" matches through
                // contains, and its name and photo replace the ones read from the user.
                run switch@{
                    if (!nickName.isNullOrBlank()) {
                        return@switch
                    } else {
                        user.providerData.forEach {
                            if (it.providerId.contains(providerId) && !TextUtils.isEmpty(it.displayName)) {
                                nickName = it.displayName
                                photoUri = if (it.photoUrl != null) {
                                    it.photoUrl.toString()
                                } else {
                                    null
                                }
                                return@switch
                            }
                        }
                    }
                }

                Prefs.getInstance().put("join_group", false)


                // Builds the app-level user from the Firebase uid, the chosen nickname and photo,
                // and the provider id, then stores it, saves it and passes it to UidTracker before
                // the sync starts.
                val userContact = UserManager.getInstance().buildUser(
                    user.uid, nickName,
                    providerId, photoUri
                )

                UserManager.getInstance().setUser(userContact)
                UserManager.getInstance().saveUserInfo()

                val me = user.uid

                UidTracker.INSTANCE.setUserId(me)
                // Every result tag from the sync callback is forwarded unchanged to
                // listener.onEvent.
                UserManager.getInstance().syncUser(
                    true,
                    object : StringCallback {
                        override fun onResult(resultTag: String) {
                            listener?.onEvent(resultTag)
                        }
                    })

                // Guest finishes report login state but are not counted as a successful login
                // event.
                if (providerId != "none") {
                    logPageEvent(
                        "Login",
                        buildMap {
                            put("portal", portal)
                        }, "Succ"
                    )
                }
                setLoginState(true)
                if (providerId != "none") lastProviderId = providerId
            }

            // Cleared on both branches so another Google attempt is possible after this one
            // completes.
            signInInProgress.set(false)
            hideProgress()
            withUi(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun startGoogleSignIn() {
        // A rejected terms check returns before the in-progress flag is taken, so it never leaves
        // the flag set.
        if (!checkTosAccepted()) {
            return
        }

        if (!signInInProgress.compareAndSet(false, true)) {
            return
        }

        logPageEvent(
            "Login",
            buildMap {
                put("provider", "google")
            }, "Start"
        )

        listener?.onAction(0)

        try {
            startTime = System.currentTimeMillis()
            showProgress(getString(R.string.login_google))
            // The ID token requested with the web client id is what handleGoogleResult turns into
            // a Firebase credential.
            val gso: GoogleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail().requestProfile()
                    .build()
            val googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
            val signInIntent = googleSignInClient.signInIntent
            signInLauncher.launch(signInIntent)
        } catch (t: Throwable) {
            ToastUtils.show(AppContext.get(), R.string.login_google_failed)
            signInInProgress.set(false)
            hideProgress()
            CrashReporter.logException(t)
        }
    }

    private fun onGoogleResult(result: ActivityResult) {
        val data: Intent? = result.data
        handleGoogleResult(data)
    }

    private fun handleGoogleResult(result: Intent?) {
        try {
            // A cancelled or failed chooser makes getResult throw ApiException, which the catch
            // turns into onSignInFailed and which resets the in-progress flag.
            val task = GoogleSignIn.getSignedInAccountFromIntent(result)
            val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)

            val credential = GoogleAuthProvider.getCredential(account?.idToken, null)
            // Passing the current Firebase user lets signInWithCredential try linking the Google
            // account to it first.
            signInWithCredential(auth!!.currentUser, credential, "google")
        } catch (e: Exception) {
            Logger.error("UserLoginDialog", "authWithGoogle: ", e)
            onSignInFailed(e)
        }
    }

    /**
     * Does not go through FirebaseAuth; on a match it replaces the UserManager user with one built
     * from the existing user id and reports success directly.
     */
    private fun testerLogin() {
        if (!checkTosAccepted()) {
            return
        }
        val email = binding?.userNameEt!!.text.toString()
        val password = binding?.passwordEt!!.text.toString()
        if (TextUtils.equals(email, "Tester") && TextUtils.equals(password, "test_password")) {
            val newTester = UserManager.getInstance().buildUser(
                UserManager.getInstance().getUserId(), "Tester",
                "Test", null
            )
            UserManager.getInstance().setUser(newTester)
            ToastUtils.show(AppContext.get(), R.string.login_succ)
            setLoginState(true)
            dismissAllowingStateLoss()
        } else {
            ToastUtils.show(AppContext.get(), R.string.login_failed)
        }
    }

    private fun signInWithCredential(
        oldUser: FirebaseUser?,
        credential: AuthCredential?,
        type: String,
    ) {
        Logger.debug("UserLoginDialog", "signInWithCredential: $type")
        if (credential == null) {
            onSignInFailed(Exception("no credential"))
            return
        }
        // With an existing user, for example an anonymous one, the credential is linked so the uid
        // is kept; otherwise it signs in fresh.
        val task = oldUser?.linkWithCredential(credential) ?: auth!!.signInWithCredential(credential)
        task.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.warn("UserLoginDialog", "signInWithCredential:failure", task.exception)
                // A failed link is retried once as a plain sign-in by passing null, so the
                // recursion is at most two levels deep before onSignInFailed.
                if (oldUser != null) {
                    signInWithCredential(null, credential, type)
                } else {
                    onSignInFailed(task.exception)
                }
            } else {
                Logger.debug("UserLoginDialog", "signInWithCredential:success ")
                ToastUtils.show(AppContext.get(), R.string.login_succ)
                val authResult = task.result
                val apiUser = authResult?.user
                // Copies the display name and photo of each matching provider entry into the
                // Firebase profile; finishSignIn is called right away, without waiting for these
                // updates.
                apiUser?.providerData?.forEach {
                    val providerName = it.providerId
                    if (providerName.contains(type) && !it.displayName.isNullOrBlank()) {
                        val profileUpdates = UserProfileChangeRequest.Builder()
                            .setDisplayName(it.displayName)
                            .setPhotoUri(it.photoUrl)
                            .build()
                        apiUser.updateProfile(profileUpdates)
                            .addOnCompleteListener {
                                Logger.debug(
                                    "UserLoginDialog",
                                    "onComplete: "
                                )
                            }
                    }
                }
                finishSignIn(type)
            }
        }
    }

    private fun showProgress(message: String?) {
        // Posted to the main thread because callers run on background threads; isCancelable false
        // stops the user from dismissing the sheet while sign-in runs.
        withUi(Dispatchers.Main) {
            isCancelable = false
            binding?.progressContainer?.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        withUi(Dispatchers.Main) {
            isCancelable = true
            binding?.progressContainer?.visibility = View.GONE
        }
    }

    private fun onSignInFailed(t: Exception?) {
        // Runs entirely on the main thread, releasing the in-progress flag before the toast so a
        // retry is possible at once.
        withUi(Dispatchers.Main) {
            Logger.debug("UserLoginDialog", "signFailed: ")
            signInInProgress.set(false)
            hideProgress()
            ToastUtils.show(AppContext.get(), R.string.login_failed)
            if (t != null) {
                CrashReporter.logException(t)
            }
        }
    }

    private fun applyPulseAnimation(b: DialogUserLoginBinding, va: ValueAnimator) {
        // The animator is built with ofFloat, so animatedValue is a Float that drives scale and
        // alpha together.
        val v = va.animatedValue as Float
        b.topCheck.scaleX = v
        b.topCheck.scaleY = v
        b.topCheck.alpha = v
    }

    private fun checkTosAccepted(): Boolean {
        // Returns false only when a binding exists and the box is unticked; a null binding or any
        // exception counts as accepted.
        return try {
            binding?.let { b ->
                if (!b.topCheck.isSelected) {
                    ToastUtils.showText(AppContext.get(), getString(R.string.login_tos_toast))
                    // Pulses the checkbox from 1 to 1.8 and back over 250 ms, played 6 times
                    // because repeatCount 5 adds five repeats to the first run.
                    val animator = ValueAnimator.ofFloat(1f, 1.8f, 1f).apply {
                        duration = 250
                        repeatCount = 5
                        addUpdateListener { applyPulseAnimation(b, it) }
                    }
                    animator.start()
                }
                b.topCheck.isSelected
            } ?: true
        } catch (e: Exception) {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards results to signInHelper when it is set; the Google flow itself returns through
        // signInLauncher.
        signInHelper?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onTosClick(it: View) {
        binding?.run {
            topCheck.isSelected = !topCheck.isSelected
        }
    }

    private fun onGoogleClick(it: View) {
        startGoogleSignIn()
    }

    private fun onLoginClick(it: View) {
        testerLogin()
    }

    private fun onGuestClick(it: View) {
        finishSignIn("none")
    }

    private fun onPersonalLoginClick(it: View) {
        logPageEvent(
            "Login",
            buildMap {
                put("portal", portal)
            }, "Dlg", "Personal", "Click"
        )

        // -1 tells the listener the user chose to continue without logging in, whereas
        // startGoogleSignIn sends 0.
        listener?.onAction(-1)
        dismissAllowingStateLoss()
    }

    private fun showTesterLogin(it: View) {
        // Both panel switches are gated by the terms check, so an unticked box keeps the current
        // panel and pulses the checkbox.
        if (!checkTosAccepted()) {
            return
        }
        binding?.run {
            loginContainer.visibility = View.GONE
            testerContainer.visibility = View.VISIBLE
        }
    }

    private fun showNormalLogin(it: View) {
        if (!checkTosAccepted()) {
            return
        }
        binding?.run {
            loginContainer.visibility = View.VISIBLE
            testerContainer.visibility = View.GONE
        }
    }

    private fun onGoogleFocusChanged(it: View?, hasFocus: Boolean) {
        binding?.run {
            // view here resolves to the fragment's view, so focus changes arriving after the view
            // is destroyed or the fragment detached are ignored.
            if (view == null || !isAdded) {
                return@run
            }
            userNameBorder.setBackgroundResource(if (hasFocus) R.drawable.bg_login_button_border_focus else R.drawable.bg_login_button_border)
        }
    }

    private fun onNameFocusChanged(it: View?, hasFocus: Boolean) {
        binding?.run {
            if (view == null || !isAdded) {
                // A bare return leaves the whole method, which has the same effect as return@run
                // since nothing follows the block.
                return
            }
            passwordBorder.setBackgroundResource(if (hasFocus) R.drawable.bg_login_button_border_focus else R.drawable.bg_login_button_border)
        }
    }

    // 数据模型用于 ViewPager2 页面
    data class PageData(val icon: Int, val title: String)

    // 简单的 ViewHolder，持有 ViewBinding
    class TipViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.page_user_login_tip, parent, false)
    ) {
        /**
         * Binds to the inflated page_user_login_tip row so onBindViewHolder can reach the icon and
         * title views.
         */
        val binding: PageUserLoginTipBinding = PageUserLoginTipBinding.bind(itemView)
    }

    // 简单的 Adapter，负责渲染轮播卡片
    class TipPagerAdapter(private val iconTitleMap: List<PageData>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every page uses the same layout, so the view type is ignored.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TipViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Fills only holders of type TipViewHolder, taking the icon and title from the list
            // entry at the same position.
            if (holder is TipViewHolder) {
                val tipBinding = holder.binding
                val item = iconTitleMap[position]
                tipBinding.icon.setImageResource(item.icon)
                tipBinding.title.text = item.title
            }
        }

        /**
         * The page count equals the list size, which the auto-play loop also reads to know when to
         * wrap.
         */
        override fun getItemCount(): Int = iconTitleMap.size
    }

    companion object
}
