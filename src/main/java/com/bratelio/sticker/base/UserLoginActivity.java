/*
 * Shows a sign-in screen offering Google, Facebook, anonymous and, for testers, username/password
 * sign-in, plus a skip dialog on back or close. The Google and Facebook flows each produce a
 * provider credential. signInWithCredential links that credential to the current Firebase user or
 * signs in fresh, and onFirebaseSignIn then fills in a missing display name and calls finishLogin.
 * finishLogin stores the user through UserManager, reports the outcome to StickerPackOps, logs
 * timing and closes the screen through exitLogin. The signingIn flag blocks a second provider flow
 * until dismissLoading clears it.
 */
package com.bratelio.sticker.base;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;

import app.util2.CrashReporter;
import app.util2.ToastUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.sticker.home.StickerPackOps;

import callbacks.FinishCallback;

import app.nav.LoginListener;

import analytics.Analytics;

import logging.Logger;

import events.SendListenerEvent;

import app.store.Prefs;

import app.config.ConfigLoader;

import device.DeviceHelper;

import core.AppContext;

import app.dialog.ActivityUtils;

import dialog.ReportDialog;

import app.util2.DisplayUtils;
import app.util2.ThreadUtils;

import com.calrolin.common.utils.ScreenUtils;

import task.UiTask;

import base.BaseActivity;

public class UserLoginActivity extends BaseActivity {
    private AnimationDrawable loginBackground;
    private CallbackManager callbackManager;
    private FirebaseAuth firebaseAuth;
    private LoginListener loginListener;
    private View tosCheck;
    private LinearLayout loginContainer;
    private EditText usernameEditor;
    private EditText passwordEditor;
    /**
     * Set by compareAndSet when a Google or Facebook flow starts and cleared only in
     * dismissLoading, so a second tap while a flow is running is ignored.
     */
    private AtomicBoolean signingIn = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds when a provider flow started. The anonymous and skip paths reset it
     * to 0, and finishLogin then logs a time of "0".
     */
    private long loginStartTime;
    /**
     * Run by exitLogin right after finish(), only when non-null.
     */
    private FinishCallback finishCallback;

    /**
     * Shared by the Google, Facebook, anonymous and close buttons; onOptionClick dispatches on the
     * view id.
     */
    private View.OnClickListener clickListener = view -> onOptionClick(view);

    /**
     * Converts the Facebook access token into a Firebase credential. Any exception, including one
     * from a null token, goes to onSignInFailed, which also clears the loading state.
     */
    private void signInWithFacebook(AccessToken token) {
        try {
            Analytics.logEvent(this, "Login", Analytics.newParams()
                    .put("provider", "facebook").build(), "Return");

            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            // Passing the current user makes signInWithCredential link the credential to that
            // account rather than start a new session.
            signInWithCredential(firebaseAuth.getCurrentUser(), credential, "facebook");
        } catch (Exception e) {
            onSignInFailed(e);
        }
    }

    private void signInWithGoogle(Intent data) {
        try {
            Analytics.logEvent(this, "Login", Analytics.newParams()
                    .put("provider", "google").build(), "Return");

            // getResult(ApiException.class) throws when Google sign-in failed or was cancelled, so
            // those cases reach the catch like any other error.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // Only the ID token is passed; the access-token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            signInWithCredential(firebaseAuth.getCurrentUser(), credential, "google");
        } catch (Exception e) {
            Logger.e("UserLoginActivity", "authWithGoogle: ", e);
            onSignInFailed(e);
        }
    }

    /**
     * Returns whether the terms box is ticked. When it is not, it shows a toast and pulses the box
     * through scale 1 → 1.8 → 1 over 250 ms, repeated 5 more times. An exception is treated as
     * accepted, so a failing check does not block sign-in.
     */
    private boolean checkTosAccepted() {
        try {
            if (!tosCheck.isSelected()) {
                ToastUtils.showText(this, getString(R.string.login_tos_toast));
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.8f, 1f);
                animator.setDuration(250);
                animator.setRepeatCount(5);
                animator.addUpdateListener(UserLoginActivity.this::updateCheckScale);
                animator.start();
            }
            return tosCheck.isSelected();
        } catch (Exception e) {
            return true;
        }
    }

    private void initTos() {
        tosCheck = findViewById(R.id.top_check);
        // The initial tick state comes from the ConfigLoader key "tos_checked", with true passed
        // as the fallback.
        tosCheck.setSelected(ConfigLoader.getInstance().getBoolean("tos_checked", true));
        tosCheck.setOnClickListener(this::toggleTos);
        TextView tosText = findViewById(R.id.tos_tip);
        tosText.setText(Html.fromHtml(getString(R.string.login_tos_all)));
        // LinkMovementMethod is needed for the links produced by Html.fromHtml to respond to taps.
        tosText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Drives scale and alpha from one animated value. Alpha is the value times 0.4, so at the 1.8
     * peak alpha is 0.72.
     */
    private void updateCheckScale(ValueAnimator anim) {
        tosCheck.setScaleX((Float) anim.getAnimatedValue());
        tosCheck.setScaleY((Float) anim.getAnimatedValue());
        tosCheck.setAlpha((Float) anim.getAnimatedValue() * 0.4f);
    }

    private void toggleTos(View v) {
        tosCheck.setSelected(!tosCheck.isSelected());
    }

    /**
     * Ids not listed here are ignored.
     */
    private void onOptionClick(View view) {
        switch (view.getId()) {
            case R.id.sign_in_google:
                startGoogleLogin();
                break;
            case R.id.sign_in_anonymously:
                showAnonymousDialog();
                break;
            case R.id.sign_in_facebook:
                startFacebookLogin();
                break;
            case R.id.close_btn:
                showSkipDialog("close");
                break;
        }
    }

    /**
     * Posted to the UI thread because failure callbacks may arrive on other threads. This is the
     * only place signingIn is reset, so every failure or cancel path must reach it or the provider
     * buttons stay blocked.
     */
    private void dismissLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                ActivityUtils.dismissLoading(UserLoginActivity.this);
                signingIn.set(false);
            }
        }, 0, 0);
    }

    /**
     * The first tap reveals the username/password fields and hides the provider buttons. Any later
     * tap, while the fields are visible, attempts the tester login.
     */
    private void toggleSignInOptions(View v) {
        if (loginContainer.getVisibility() == View.VISIBLE) {
            testerLogin();
        } else {
            findViewById(R.id.sign_in_facebook).setVisibility(View.GONE);
            findViewById(R.id.sign_in_google).setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        }
    }

    private static void dismissDialog(ReportDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Performs no Firebase sign-in. finishLogin therefore takes its invalid branch unless a
     * non-anonymous Firebase user is already current.
     */
    private void signInAnonymouslyNow() {
        finishLogin("anonymously");
    }

    private void confirmAnonymous(ReportDialog dialog, View view) {
        dialog.dismiss();
        // The spinner stays up for the 1500 ms delay and is cleared by finishLogin through
        // dismissLoading.
        showLoading(null);
        ThreadUtils.postDelayed(UserLoginActivity.this::signInAnonymouslyNow, 1500);
    }

    /**
     * Handles the Firebase result. If a link to prevUser fails, it retries once as a plain sign-in
     * by passing a null user; a failure with no prevUser goes to onSignInFailed. On success with
     * an empty display name, it copies name and photo from the provider entry whose id contains
     * id, for example "google" inside "google.com".
     */
    private void onFirebaseSignIn(FirebaseUser prevUser, AuthCredential credential, String id, Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Logger.w("UserLoginActivity", "signInWithCredential:failure", task.getException());
            if (prevUser != null) {
                signInWithCredential(null, credential, id);
            } else {
                onSignInFailed(task.getException());
            }
            return;
        }
        Logger.d("UserLoginActivity", "signInWithCredential:success ");
        ToastUtils.show(this, R.string.login_succ);
        if (task.getResult() != null && task.getResult().getUser() != null) {
            FirebaseUser user = task.getResult().getUser();
            if (user != null && TextUtils.isEmpty(user.getDisplayName())) {
                for (UserInfo info : user.getProviderData()) {
                    if (info.getProviderId().contains(id)
                            && !TextUtils.isEmpty(info.getDisplayName())) {
                        // The profile update is asynchronous and not awaited. finishLogin reads
                        // the provider data itself, so its result does not depend on this update
                        // completing.
                        user.updateProfile(new UserProfileChangeRequest.Builder()
                                .setDisplayName(info.getDisplayName())
                                .setPhotoUri(info.getPhotoUrl())
                                .build()).addOnCompleteListener(UserLoginActivity::onProfileUpdated);
                    }
                }

            }
        }
        // Reached on every successful task, whether or not a profile update was started.
        finishLogin(id);
    }

    private static void onProfileUpdated(Task<Void> task) {
        Logger.d("UserLoginActivity", "onComplete: ");
    }

    private void onCancelSkip(ReportDialog dialog, String action, View view) {
        dialog.dismiss();
        // Cancel only closes the dialog and logs; the user stays on the sign-in screen.
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("action", action).build(), "Skip", "Cancel");
    }

    private void onSubmitSkip(ReportDialog dialog, String action, View view) {
        dialog.dismiss();
        // No new sign-in happens here, so whether the result is valid depends on whichever
        // Firebase user is already current.
        finishLogin("none");
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("action", action).build(), "Skip", "Submit");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK must be initialized before LoginManager is used further down.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContext.get());
        }

        setContentView(R.layout.activity_user_login);
        // Registered here and unregistered in onDestroy. The empty @Subscribe method at the end of
        // the class gives EventBus the subscriber method it needs to accept the registration.
        EventBus.getDefault().register(this);

        DisplayUtils.setLightStatusBar(this, false);

        // Assumes the login_bg background is an AnimationDrawable; onResume and onPause start and
        // stop it.
        loginBackground = (AnimationDrawable) findViewById(R.id.login_bg).getBackground();
        loginBackground.setEnterFadeDuration(1500);
        loginBackground.setExitFadeDuration(1500);

        initTos();

        firebaseAuth = FirebaseAuth.getInstance();
        loginContainer = findViewById(R.id.login_container);
        usernameEditor = findViewById(R.id.username_editor);
        passwordEditor = findViewById(R.id.password_editor);
        // The credential fields stay hidden until the tester card is tapped.
        loginContainer.setVisibility(View.GONE);

        findViewById(R.id.sign_in_google).setOnClickListener(clickListener);
        findViewById(R.id.sign_in_facebook).setOnClickListener(clickListener);
        // The Facebook button is wired to the listener but starts hidden.
        findViewById(R.id.sign_in_facebook).setVisibility(View.GONE);
        findViewById(R.id.sign_in_anonymously).setOnClickListener(clickListener);
        findViewById(R.id.close_btn).setOnClickListener(clickListener);

        // Moves the close button below the status bar on devices that need the padding.
        if (DeviceHelper.needsStatusBarPadding()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    findViewById(R.id.close_btn).getLayoutParams();
            params.topMargin = ScreenUtils.getStatusBarHeight(this);
        }

        CardView signInName = findViewById(R.id.sign_in_name);
        // The tester card appears only when ConfigLoader reports tester mode.
        signInName.setVisibility(ConfigLoader.getInstance().isTesterEnabled()
                ? View.VISIBLE : View.GONE);
        signInName.setOnClickListener(this::toggleSignInOptions);

        callbackManager = CallbackManager.Factory.create();
        // Cancel and error clear the loading state and show a toast; success passes the token on
        // to Firebase.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Logger.d("UserLoginActivity", "facebook:onCancel");
                dismissLoading();
                ToastUtils.show(UserLoginActivity.this, R.string.login_fb_canceled);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d("UserLoginActivity", "facebook:onSuccess:" + loginResult);
                signInWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onError(FacebookException error) {
                Logger.w("UserLoginActivity", "facebook:onError", error);
                dismissLoading();
                ToastUtils.show(UserLoginActivity.this, R.string.login_fb_failed);
            }
        });

        Analytics.logBasicEvent(this, "Login", "Show");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 matches the request code used in startGoogleLogin. The Google result is handled
        // whatever the resultCode, since failures surface from getResult. Other results go to the
        // Facebook callbackManager first and fall through to super only if it does not consume
        // them.
        if (requestCode == 10001) {
            signInWithGoogle(data);
        } else if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        showSkipDialog("back");
    }

    private void showLoading(String optionName) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                ActivityUtils.showLoading(UserLoginActivity.this, optionName, false);
            }
        }, 0, 0);
    }

    /**
     * Logs the error, clears the loading state (which releases signingIn), shows a toast and
     * reports the exception.
     */
    private void onSignInFailed(Exception e) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.w("UserLoginActivity", "signFailed: ", e);
                dismissLoading();
                ToastUtils.show(UserLoginActivity.this, R.string.login_failed);
                CrashReporter.logException(e);
            }
        }, 0, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background animation runs only while the activity is in the foreground.
        if (loginBackground != null && !loginBackground.isRunning()) {
            loginBackground.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loginBackground != null && loginBackground.isRunning()) {
            loginBackground.stop();
        }
    }

    /**
     * Treats the login as valid only when a non-anonymous Firebase user is current. If that user
     * has no display name, it takes the name and photo from the first provider entry whose id
     * contains channelId and has a name. In both outcomes it clears the loading state, logs the
     * result and closes the screen.
     */
    private void finishLogin(String channelId) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean valid = user != null && !user.isAnonymous();
        if (valid) {
            String nickName = user.getDisplayName();
            Uri photoUri = user.getPhotoUrl();
            // The photo URL may be null. In that case photo stays null unless the provider
            // fallback below supplies one.
            String photo = photoUri != null ? user.getPhotoUrl().toString() : null;
            if (TextUtils.isEmpty(nickName)) {
                for (UserInfo info : user.getProviderData()) {
                    if (info.getProviderId().contains(channelId) && !TextUtils.isEmpty(info.getDisplayName())) {
                        nickName = info.getDisplayName();
                        photo = info.getPhotoUrl() != null ? info.getPhotoUrl().toString() : null;
                        break;
                    }
                }
            }
            // The "join_group" preference is reset to false on every valid login.
            Prefs.getInstance().put("join_group", false);
            UserManager.getInstance().setUser(UserManager.getInstance().buildUser(
                    user.getUid(), nickName, channelId, photo));
            UserManager.getInstance().saveUserInfo();
            // A method reference cannot be taken from a null listener, hence the explicit null
            // check.
            UserManager.getInstance().syncUser(true, loginListener == null ? null : loginListener::onEvent);
            StickerPackOps.onLoginResult(true);
            if (loginListener != null) {
                loginListener.onEvent("UPDATE_USER_INFO");
            }
        } else {
            // An invalid login stores no user and only reports false.
            StickerPackOps.onLoginResult(false);
        }
        dismissLoading();
        Analytics.logEvent(this, "Login", Analytics.newParams().put("provider_id", channelId)
                .put("valid", String.valueOf(valid))
                .put("time_used", loginStartTime == 0 ? "0" : Analytics.formatDuration(System.currentTimeMillis() - loginStartTime))
                .build(), "Finished");
        exitLogin();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. The negative button only closes it;
     * the positive one starts the delayed anonymous finish.
     */
    private void showAnonymousDialog() {
        loginStartTime = 0;
        ReportDialog dialog = new ReportDialog(this);
        dialog.setTitleText(getString(R.string.login_tip_title));
        dialog.setMessage(getString(R.string.login_anonymously_tip_msg));
        dialog.setCancelable(false);
        dialog.setNegativeButton(view -> dismissDialog(dialog, view));
        dialog.setPositiveButton(view -> confirmAnonymous(dialog, view));
        dialog.show();
    }

    private void startFacebookLogin() {
        if (!checkTosAccepted()) {
            return;
        }
        // Atomically claims the in-progress flag, so a flow already running makes this call
        // return.
        if (!signingIn.compareAndSet(false, true)) {
            return;
        }
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("provider", "facebook").build(), "Start");
        try {
            loginStartTime = System.currentTimeMillis();
            showLoading(getString(R.string.login_facebook));
            // The result comes back through onActivityResult to callbackManager and then to the
            // callback registered in onCreate.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        } catch (Exception e) {
            ToastUtils.show(this, R.string.login_fb_failed);
            // Releases signingIn when the Facebook flow could not be launched.
            dismissLoading();
            CrashReporter.logException(e);
        }
    }

    private void startGoogleLogin() {
        if (!checkTosAccepted()) {
            return;
        }
        if (!signingIn.compareAndSet(false, true)) {
            return;
        }
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("provider", "google").build(), "Start");
        try {
            loginStartTime = System.currentTimeMillis();
            showLoading(getString(R.string.login_google));
            // requestIdToken is what later lets signInWithGoogle get the ID token Firebase needs.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile()
                    .build();
            GoogleSignInClient googleClient = GoogleSignIn.getClient(getApplication(), gso);
            Intent signInIntent = googleClient.getSignInIntent();
            startActivityForResult(signInIntent, 10001);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.login_google_failed);
            dismissLoading();
            CrashReporter.logException(e);
        }
    }

    /**
     * Skips Firebase entirely and keeps the existing UserManager user id, setting name "Tester"
     * and channel "Test" when both fields match fixed values. It does not touch signingIn or the
     * loading dialog.
     */
    private void testerLogin() {
        if (!checkTosAccepted()) {
            return;
        }
        String name = usernameEditor.getText().toString();
        String pass = passwordEditor.getText().toString();
        if (TextUtils.equals(name, "Tester") && TextUtils.equals(pass, "test_password")) {
            UserManager.getInstance().setUser(UserManager.getInstance().buildUser(
                    UserManager.getInstance().getUserId(), "Tester", "Test", null));
            ToastUtils.show(this, R.string.login_succ);
            StickerPackOps.onLoginResult(true);
            exitLogin();
        } else {
            ToastUtils.show(this, R.string.login_failed);
        }
    }

    /**
     * A null credential fails immediately. Otherwise a non-null user gets the credential linked
     * and a null user gets a fresh sign-in.
     */
    private void signInWithCredential(FirebaseUser user, @Nullable AuthCredential credential, String providerId) {
        Logger.d("UserLoginActivity", "signInWithCredential: " + providerId);
        if (credential == null) {
            onSignInFailed(new Exception("no credential"));
            return;
        }
        Task<AuthResult> task = user != null
                ? user.linkWithCredential(credential)
                : firebaseAuth.signInWithCredential(credential);
        // A listener registered with an activity is removed when that activity stops, so a result
        // arriving after that is not delivered.
        task.addOnCompleteListener(this, t -> onFirebaseSignIn(user, credential, providerId, t));
    }

    /**
     * Resets the timer and logs the skip, then asks for confirmation. Submit finishes with channel
     * "none"; cancel keeps the screen.
     */
    private void showSkipDialog(String action) {
        loginStartTime = 0;
        Analytics.logEvent(this, "Login", Analytics.newParams()
                .put("action", action).build(), "Skip");
        ReportDialog dialog = new ReportDialog(this);
        dialog.setTitleText(getString(R.string.login_tip_title));
        dialog.setMessage(getString(R.string.login_cancel_tip_msg));
        dialog.setCancelable(false);
        dialog.setNegativeButton(view -> onCancelSkip(dialog, action, view));
        dialog.setPositiveButton(view -> onSubmitSkip(dialog, action, view));
        dialog.show();
    }

    /**
     * Runs on the UI thread. It finishes the activity, runs the optional callback and applies the
     * exit animations; overridePendingTransition is called after finish() so it applies to this
     * exit.
     */
    public void exitLogin() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                UserLoginActivity.this.finish();
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
                UserLoginActivity.this.overridePendingTransition(R.anim.login_out, R.anim.login_in);
            }
        }, 0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard avoids an unregister call when registration did not happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendListenerEvent(SendListenerEvent event) {
    }
}
