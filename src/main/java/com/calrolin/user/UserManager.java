/*
 * Keeps one in-memory user profile for the app, with a JSON copy under the "user_info" pref. The
 * profile comes either from that cache or from the current or a new anonymous Firebase Auth
 * account. loadUserFromCache is the entry point: it reuses any cached user that is not the
 * "fake_id" placeholder, and otherwise ensureSignedIn builds a profile, retrying anonymous sign-in
 * with a growing delay. Both paths start the event bus subscriber and then call syncUser, which
 * fetches the messaging token, stores it as device_id and posts an event that the subscriber turns
 * into UserApi.registUser. getApiAuthorization hands out an ID token cached for 30 minutes.
 */
package com.calrolin.user;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.data.BaseDataModel;
import com.calrolin.common.utils.RandomUtil;
import app.util2.ThreadUtils;
import com.bratelio.sticker.billing.BillingConfig;
import com.bratelio.sticker.pojo.UserSubmitInfo;

import app.analytics.EventLogger;

import sticker.target.TargetGroup;

import app.util2.CollectionUtils;
import app.util2.CrashReporter;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import app.util2.SyncUtils;

import event.AppEvent;
import event.EventBus;
import event.EventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import logging.Logger;

import app.nav.DialogCallback;
import app.nav.UserLoginBottomSheet;

import org.jetbrains.annotations.NotNull;

import core.AppContext;

import app.store.Prefs;

import app.sticker.api.UserApi;

import app.config.ConfigLoader;

import task.UiTask;

import app.notification.UserMessageStore;

import app.callback.StringCallback;

import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserManager {
    /**
     * Created eagerly; getInstance returns this field.
     */
    public static volatile UserManager instance = new UserManager();

    /**
     * Pool of display names; randomPublisherName picks one at random, and getOrCreatePublisherName
     * stores the first pick so it stays the same across launches.
     */
    private static final String[] publisherNames = {
            "Deloris Roosa",
            "Lashanda San",
            "Nelly Kreidler",
            "Maximina Schiele",
            "Shirley Mankin",
            "Willis Giordano",
            "Tori Mcclean",
            "Darnell Gold",
            "Ayako Raco",
            "Jacquelyn Holsten",
            "Leila Boros",
            "Shaina Berard",
            "Hiedi Custis",
            "Elina Fallon",
            "Oralee Simeon",
            "Shauna Ostrowski",
            "Pete Manes",
            "Jerome Bevilacqua",
            "Patrice Drayer",
            "Nohemi Chaffee",
            "Kip Borton",
            "Fredia Kunzman",
            "Darwin Brockman",
            "Janey Faith",
            "Coralee Talarico",
            "Daisy Stansfield",
            "Rosaura Ells",
            "Mei Addy",
            "Michal Hagan",
            "Malvina Sinegal",
            "Jim Guglielmo",
            "France Connery",
            "Echo Font",
            "Jammie Fabry",
            "Gertrudis Grate",
            "Melda Wren",
            "Tonia Azevedo",
            "Shari Bohlen",
            "Leonila Ma",
            "Florentina Vanhook",
            "James Huyser",
            "Claudette Trevizo",
            "Clemmie Soo",
            "Noreen Massaro",
            "Waylon Zahradnik",
            "Sunshine Germann",
            "Laurena Plants",
            "Shemeka Schaaf",
            "Carola Gillman",
            "Shira Sluss",
            "Annabelle Reeves",
            "Alecia Propp",
            "Christi Grunwald",
            "Crystal Haymaker",
            "Raymonde Guntrum",
            "Les Swearingen",
            "Iva Oshields",
            "Cammy Penfold",
            "Evelina Gailey",
            "Toya Hotchkiss",
            "Cayla Zeolla",
            "Virgina Schlosser",
            "Sonya Underhill",
            "Julie Resendiz",
            "Nelia Mccullar",
            "Jennifer Mungin",
            "Rico Braga",
            "Brunilda Ericksen",
            "Maxima Fey",
            "Soila Oehler",
            "Reggie Pedroza",
            "Billie Buttars",
            "Keisha Finlay",
            "Davina Colburn",
            "Lorrine Latta",
            "Sirena Ping",
            "Mahalia Carley",
            "Eugenia Seaman",
            "Vikki Corder",
            "Jettie Moad",
            "Deeanna Tobias",
            "Glynis Froehlich",
            "Regan Laury",
            "Ora Groff",
            "Letty Band",
            "Jefferey Stransky",
            "Angelika Duhon",
            "Quincy Schuh",
            "Darrick Ricci",
            "Ethelyn Thorman",
            "Florencia Whitbeck",
            "Wynona Mikelson",
            "Franklyn Dechant",
            "Sunday Brazan",
            "Shemika Cunniff",
            "Ernestine Highland",
            "Sandee Lauterbach",
            "Shirlene Kildow",
            "Lannie Saum",
            "Cecelia Scharf"
    };

    /**
     * Holds the bus subscription so observeUserSyncBus can clear the previous one before
     * subscribing again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null before loading or sign-in and after signOut; setGroup, onTokenSynced and the
     * cached-user path use it without a null check, so it must be set before they run.
     */
    private User user;

    // if sign in failed retry count
    private int retryCount = 0;

    // guards against concurrent sign-in attempts
    private final AtomicBoolean signingIn = new AtomicBoolean(false);

    /**
     * Private, so the static field is the only instance.
     */
    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Runs as the success listener of the token request in buildUser, so device_id changes only
     * after buildUser has already read the old value.
     */
    private static void saveDeviceId(String deviceId) {
        Prefs.getInstance().put("device_id", deviceId);
    }

    /**
     * Serializes the whole current user; setUser calls it on a worker thread.
     */
    public void saveUserInfo() {
        Prefs.getInstance().put("user_info", BaseDataModel.model2Json(user));
    }

    /**
     * Reads the flag that checkNeedUseLocalInfo writes, or false when it is absent.
     */
    public boolean isNeedUseLocalInfo() {
        return Prefs.getInstance().getBoolean("user:need_use_local_info", false);
    }

    public void clearApiAuthorization() {
        Prefs.getInstance().remove("api_authorization");
    }

    public void syncUser(boolean needConfig) {
        syncUser(needConfig, null);
    }

    /**
     * The result arrives asynchronously; the listener rides in the event extras and only reaches
     * registUser if the subscriber finds config_has_result set.
     */
    public void syncUser(boolean needConfig, @Nullable StringCallback listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenSynced(needConfig, listener, task));
    }

    /**
     * The old device_id is read before it is overwritten so a changed token can be detected.
     * Example: stored "a", fetched "b" gives isNeedSync true even with needConfig false; a failed
     * or empty fetch leaves "a" in place, so the result is false unless needConfig is set.
     */
    private void onTokenSynced(boolean needConfig, StringCallback listener, Task<String> task) {
        String oldDeviceId = Prefs.getInstance().getString("device_id");
        if (task.isSuccessful() && !StringUtils.isEmpty(task.getResult())) {
            String currentToken = task.getResult();
            Logger.debug("UserCenter", "syncUserInfo: " + currentToken);
            Prefs.getInstance().put("device_id", currentToken);
        }
        // Read back so that a failed fetch falls back to the previously stored token.
        String deviceId = Prefs.getInstance().getString("device_id");
        user.setToken(deviceId);
        // sync when forced, or when a valid token differs from the stored one
        boolean isNeedSync = needConfig || (!StringUtils.isEmpty(deviceId) && !StringUtils.equalsString(oldDeviceId, deviceId));
        // The flag travels as the string "true" or "false", and the subscriber turns it back into
        // a boolean with Boolean.parseBoolean.
        AppEvent event = new AppEvent(200002, String.valueOf(isNeedSync));
        event.putExtra("stateResultListener", listener);
        EventBus.getInstance().post(event);
    }

    /**
     * Stores true with a one-hour expiry and returns whatever Prefs.putWithExpiry reports.
     */
    public boolean checkNeedUseLocalInfo() {
        return Prefs.getInstance().putWithExpiry("user:need_use_local_info", TimeUnit.HOURS.toMillis(1), true);
    }

    /**
     * Gives "fake_id" when no user is loaded, through the placeholder in getUserOrDefault.
     */
    public String getUserId() {
        return getUserOrDefault().getId();
    }

    /**
     * ensureSignedIn builds users with provider id "init", so those users fail this check; only a
     * non-empty provider id other than "init" passes.
     */
    public boolean isAuthenticated() {
        return user != null && !TextUtils.isEmpty(user.getProviderId()) && !TextUtils.equals(user.getProviderId(), "init");
    }

    /**
     * Maps three bus event ids to UserApi.registUser. 200002, the id onTokenSynced posts, goes
     * through only once config_has_result is true. 200003 goes through only while it is false, and
     * it sets the flag itself. Example: the first 200003 registers and sets the flag; after that,
     * further 200003 events are skipped and 200002 events pass.
     */
    private void observeUserSyncBus() {
        Logger.debug("UserCenter", "observerSyncUserBus");
        // Both loadUserFromCache and ensureSignedIn call this method, so the earlier subscription
        // is cleared before a new one is added.
        disposables.clear();
        EventBus.getInstance().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onNext(AppEvent appEvent) {
                if (appEvent.getEventId() == 200001) {
                    Logger.debug("UserCenter", "onNext: user sync without condition");
                    UserApi.registUser(Boolean.parseBoolean(appEvent.getValue()));
                } else if (appEvent.getEventId() == 200002) {
                    Logger.debug("UserCenter", "onNext: user sync with config active");
                    if (!Prefs.getInstance().getBoolean("config_has_result", false)) {
                        return;
                    }
                    UserApi.registUser(Boolean.parseBoolean(appEvent.getValue()), (StringCallback) appEvent.getExtra("stateResultListener"));
                } else if (appEvent.getEventId() == 200003) {
                    Logger.debug("UserCenter", "onNext: user sync with delay");
                    // skip when a config result was already received
                    if (Prefs.getInstance().getBoolean("config_has_result", false)) {
                        return;
                    }
                    Prefs.getInstance().put("config_has_result", true);
                    UserApi.registUser(Boolean.parseBoolean(appEvent.getValue()));
                }
            }

            @Override
            public void onSubscribe(Disposable s) {
                // Kept here so the next clear releases this subscription.
                disposables.add(s);
            }
        });
    }

    /**
     * A missing or empty stored name triggers a new random pick, which is then persisted.
     */
    private String getOrCreatePublisherName() {
        String publisherName = Prefs.getInstance().getString("ugc_publisher_name");
        if (StringUtils.isEmpty(publisherName)) {
            publisherName = randomPublisherName();
            Prefs.getInstance().put("ugc_publisher_name", publisherName);
        }
        return publisherName;
    }

    /**
     * compareAndSet lets one caller through at a time; a caller arriving while a sign-in is
     * pending simply returns.
     */
    private void ensureSignedIn(Function1<Boolean, Unit> callback) {
        // signing in on other thread, return later
        if (!signingIn.compareAndSet(false, true)) {
            return;
        }
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        // With an existing Firebase account, the profile is rebuilt with provider id "init",
        // saved, and sync starts before the flag is released.
        if (firebaseUser != null) {
            // build user info
            user = buildUser(firebaseUser.getUid(), getOrCreatePublisherName(), "init", null);
            UidTracker.INSTANCE.setUserId(user.getId());

            Prefs.getInstance().put("user_info", BaseDataModel.model2Json(user));
            observeUserSyncBus();
            syncUser(false);
            signingIn.set(false);
        } else {
            Logger.debug("UserCenter", "signInAnonymously...");
            // signingIn stays true until onAnonymousSignIn runs, so calls made during the request
            // are dropped.
            firebaseAuth.signInAnonymously().addOnCompleteListener(task -> onAnonymousSignIn(firebaseAuth, task));
        }
    }

    /**
     * On success, ensureSignedIn runs again on a worker thread; it now finds the current account
     * and takes the build path. On failure the delay grows with each attempt: a retryCount of 1
     * waits 1 s, and 3 waits 3 s.
     */
    private void onAnonymousSignIn(FirebaseAuth firebaseAuth, Task<AuthResult> task) {
        signingIn.set(false);
        if (task.isSuccessful()) {
            Logger.debug("UserCenter", "signInAnonymously: " + firebaseAuth.getCurrentUser().getUid());
            // Dropping the cached token makes getApiAuthorization request a new ID token for the
            // new account instead of returning the stored one.
            clearApiAuthorization();
            ThreadUtils.execute(() -> {
                ensureSignedIn(null);
            });
        } else {
            retryCount++;
            ThreadUtils.postDelayed(this::onSignInFailed, retryCount * DateUtils.SECOND_IN_MILLIS);
        }
    }

    private void signIn() {
        ensureSignedIn(null);
    }

    /**
     * A null group is ignored; otherwise the group id and the group object are both set and
     * persisted.
     */
    public void setGroup(Group group) {
        if (group == null) {
            return;
        }
        user.setGroupId(group.getId());
        user.setGroup(group);
        Prefs.getInstance().put("user_info", BaseDataModel.model2Json(user));
    }

    /**
     * Scheduled by onAnonymousSignIn; it tries again through signIn and logs a failure event.
     */
    private void onSignInFailed() {
        signIn();
        EventLogger.logEvent(AppContext.getContext(), "User", "Anonymously", "Failed");
    }

    /**
     * The "user_info" pref is left in place, so a later loadUserFromCache can restore the previous
     * profile.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        this.user = null;
        UserMessageStore.MessageStoreAccess.clearAll();
    }

    /**
     * Returns the live user object itself. With no user, it returns a fresh placeholder that is
     * never stored, with id "fake_id", the id loadUserFromCache treats as "no cached user".
     */
    public User getUserOrDefault() {
        User userClone = user;
        if (userClone == null) {
            userClone = new User();
            userClone.setId("fake_id");
            userClone.setName(getOrCreatePublisherName());
            userClone.setFixLang(Prefs.getInstance().getLong("user_fix_lang"));
        }
        return userClone;
    }

    public String getPhotoUrl() {
        if (user == null) {
            return "";
        }
        return user.getPhotoUrl();
    }

    /**
     * The index comes from RandomUtil.randomInt with bounds 0 and the array length.
     */
    public static String randomPublisherName() {
        return publisherNames[RandomUtil.randomInt(0, publisherNames.length)];
    }

    /**
     * Can set the in-memory user as a side effect by parsing the cache. Returns null when there is
     * no cache, on any exception, or when isInfoEmpty reports that the sex, age and favor tags are
     * empty.
     */
    @Nullable
    public UserSubmitInfo getSubmitInfo() {
        try {
            if (user == null) {
                String userInfo = Prefs.getInstance().getString("user_info", "");
                if (StringUtils.isEmpty(userInfo)) {
                    return null;
                }
                user = BaseDataModel.createModel(userInfo, User.class);
            }
            if (user == null) {
                return null;
            }
            UserSubmitInfo localInfo = new UserSubmitInfo(user.getSex(), user.getAge(), user.getFavorTag());
            return localInfo.isInfoEmpty() ? null : localInfo;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Never returns null; without stored info it returns a new empty SNSInfo that is not saved.
     */
    public User.SNSInfo getSnsInfo() {
        if (user == null || user.getSnsInfo() == null) {
            return new User.SNSInfo();
        }
        return user.getSnsInfo();
    }

    /**
     * Ignored when there is no user. The info counts as changed when there was none before or when
     * the fb or ins name differs; it is saved either way, but only a change triggers
     * registUser(true).
     */
    public void updateSnsInfo(User.SNSInfo info) {
        if (info == null || user == null) {
            return;
        }
        boolean changed = user == null || user.getSnsInfo() == null
                || !StringUtils.equalsString(info.getFbName(), user.getSnsInfo().getFbName())
                || !StringUtils.equalsString(info.getInsName(), user.getSnsInfo().getInsName());
        user.setSnsInfo(info);
        Prefs.getInstance().put("user_info", BaseDataModel.model2Json(user));
        if (changed) {
            UserApi.registUser(true);
        }
    }

    /**
     * When stored info exists, checkAndFillInfo merges the new info into it and the merged copy is
     * written. Any exception, including one from a missing user, is swallowed, and nothing is
     * saved.
     */
    public void updateSubmitInfo(@NotNull UserSubmitInfo info) {
        try {
            UserSubmitInfo local = getSubmitInfo();
            if (local != null) {
                local.checkAndFillInfo(info);
                info = local;
            }
            user.setAge(info.getAge());
            user.setSex(info.getSex());
            user.setFavorTag(info.getFavorTags());
            Prefs.getInstance().put("user_info", BaseDataModel.model2Json(user));
        } catch (Throwable t) {
            // no-op
        }
    }

    /**
     * Fills the user passed in, not the field. If a step throws, the fields after it stay unset.
     */
    public void fillLocaleInfo(User user) {
        try {
            user.setContentLang(ConfigLoader.getInstance().getContentLangOrDefault());
            user.setCountry(Locale.getDefault().getCountry());
            user.setLang(Locale.getDefault().getLanguage());
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Takes whatever device_id is already stored, or the string "null" if none is; the token
     * request here updates the pref only later. From the current user, the pro fields are always
     * copied, while language, sex, age and tags are copied only when set, so a rebuild keeps
     * earlier profile data.
     */
    public User buildUser(String id, String publisher, String providerId, String photoUrl) {
        User model = new User();
        model.setId(id);
        model.setProviderId(providerId);
        model.setPhotoUrl(photoUrl);
        model.setClientVer(ConfigLoader.getInstance().getAppInstallTime());

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(UserManager::saveDeviceId);
        String deviceId = Prefs.getInstance().getString("device_id", "null");

        model.setName(publisher);
        model.setToken(deviceId);

        User user = this.user;
        if (user != null) {
            model.setProType(user.getProType());
            model.setProId(user.getProId());
            model.setProInfo(user.getProInfo());

            if (user.getContentLang() > 0) {
                model.setContentLang(user.getContentLang());
            }

            if (user.getFixLang() > 0) {
                model.setFixLang(user.getFixLang());
            }

            if (user.getSex() != null) {
                model.setSex(user.getSex());
            }

            if (user.getAge() != null) {
                model.setAge(user.getAge());
            }

            if (!CollectionUtils.isNullOrEmpty(user.getFavorTag())) {
                model.setFavorTag(user.getFavorTag());
            }
        }
        return model;
    }

    /**
     * The cached token is cleared first. A cached user other than the "fake_id" placeholder is
     * reused; otherwise signIn starts. Exceptions go to CrashReporter.
     */
    public void loadUserFromCache() {
        try {
            clearApiAuthorization();
            user = BaseDataModel.createModel(Prefs.getInstance().getString("user_info", ""), User.class);
            if (user != null && !StringUtils.equalsString(user.getId(), "fake_id")) {
                UidTracker.INSTANCE.setUserId(user.getId());
                observeUserSyncBus();
                syncUser(false);
                return;
            }
            signIn();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Saves on a worker thread. A null user throws at getId, and the exception is logged; the
     * field is then null and null is returned.
     */
    public User setUser(User user) {
        try {
            this.user = user;
            FirebaseAnalytics.getInstance(AppContext.getContext()).setUserId(this.user.getId());
            ThreadUtils.execute(this::saveUserInfo);
        } catch (Exception e) {
            Logger.error("UserCenter", "setUser: ", e);
        }
        return this.user;
    }

    /**
     * In debug builds a non-empty override wins. Otherwise it returns the stored remote id,
     * defaulting to the config group id, or to "" if that lookup throws.
     */
    public String getRemoteUserGroupId() {
        if (DebugUtils.isDebugMode()) {
            String superUserGroupId = Prefs.getInstance().getString("super_remote_user_group_id");
            if( !StringUtils.isEmpty(superUserGroupId)) {
                return superUserGroupId;
            }
        }
        String randomDefaultId = "";
        try {
            randomDefaultId = ConfigLoader.getInstance().getGroup().getId();
        } catch (Exception ignore) {

        }
        return Prefs.getInstance().getString("remote_user_group_id", randomDefaultId );
    }

    /**
     * Blocks for up to 15 s while waiting on the gate. Task listeners run on the main thread by
     * default, so a call made on the main thread can only return after the timeout. Returns null
     * when there is no Firebase user (a sign-in is started) or when the token fails or times out.
     */
    public String getApiAuthorization() {
        String token = Prefs.getInstance().getString("api_authorization");
        if (!StringUtils.isEmpty(token)) {
            return token;
        }
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            signIn();
            return null;
        }
        // force a token refresh when the last request is older than 30 minutes, then wait up to 15 seconds
        final SyncUtils.CountDownGate gate = SyncUtils.createGate(1);
        final SyncUtils.ValueHolder<String> holder = new SyncUtils.ValueHolder<>();
        Logger.debug("UserCenter", "getApiAuthorization: " + (System.currentTimeMillis() - lastAuthTime > DateUtils.MINUTE_IN_MILLIS * 30));
        // Forces a refresh when more than 30 minutes have passed since the last request.
        // lastAuthTime starts at 0, so the first call always forces one.
        firebaseUser.getIdToken(System.currentTimeMillis() - lastAuthTime > DateUtils.MINUTE_IN_MILLIS * 30).addOnCompleteListener(task -> onApiAuthorization(holder, gate, task));
        lastAuthTime = System.currentTimeMillis();

        gate.await(DateUtils.SECOND_IN_MILLIS * 15);
        if (!StringUtils.isEmpty(holder.getValue())) {
            // Only a non-empty token is cached, and only for 30 minutes.
            Prefs.getInstance().putWithExpiry("api_authorization", DateUtils.MINUTE_IN_MILLIS * 30, holder.getValue());
        }
        return holder.getValue();
    }

    private long lastAuthTime = 0;

    /**
     * Releases the gate in every outcome, so a failed task does not leave the caller waiting for
     * the full timeout.
     */
    private static void onApiAuthorization(SyncUtils.ValueHolder<String> holder, SyncUtils.CountDownGate gate, Task<GetTokenResult> task) {
        if (task.isSuccessful()) {
            if (task.getResult() != null && task.getResult().getToken() != null) {
                holder.setValue(task.getResult().getToken());
            }
        }
        Logger.debug("UserCenter", "getApiAuthorization: " + (holder.getValue() != null));
        gate.release();
    }

    /**
     * Posted with zero delay as a UiTask; a null fragmentManager is checked when the task runs.
     */
    public static void showLoginDialog(FragmentManager fragmentManager, int loginSource, String portal, @Nullable DialogCallback callback) {
        ThreadUtils.postDelayed(new UiTask() {
            @Override
            public void run() {
                if(fragmentManager == null) {
                    return;
                }
                UserLoginBottomSheet bottomSheet = new UserLoginBottomSheet();
                bottomSheet.setPortal(portal);
                bottomSheet.setLoginSource(loginSource);
                bottomSheet.setListener(callback);
                bottomSheet.show(fragmentManager, "user_login");
            }
        }, 0);
    }

    /**
     * Uses the group's link when the user has a group with a non-empty id; otherwise a random
     * template from the config.
     */
    public String getGroupWaLink() {
        if(user != null && user.getGroup() != null && !TextUtils.isEmpty(user.getGroup().getId())) {
            return user.getGroup().getWaLink();
        }

        return ConfigLoader.getInstance().getRandomTemplateB();
    }

    /**
     * Checks sex before age, so a user missing both gets SEX; returns null when both are present.
     */
    @Nullable
    public TargetGroup getMissingInfoType() {
        UserSubmitInfo info = getSubmitInfo();
        if(info == null || info.getSex() == null) {
            return TargetGroup.SEX;
        }

        if(info.getAge() == null) {
            return TargetGroup.AGE;
        }

        return null;
    }

    /**
     * Debug builds use the debug pro flag. Otherwise the pro type, taken from the placeholder when
     * no user is loaded, must be one of BillingConfig.KEYS_PRO.
     */
    public boolean isProUser() {
        if(DebugUtils.isDebugMode()) {
            return DebugUtils.isProMode();
        }
        User user = getUserOrDefault();
        return Arrays.asList(BillingConfig.KEYS_PRO).contains(user.getProType());
    }
}
