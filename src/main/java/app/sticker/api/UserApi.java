/*
 * Sends the app's user requests to the /r/u/users endpoints: registering or updating the local
 * profile, fetching a user, deleting the account, setting designer names, and following or
 * unfollowing. registUser runs on a background job, skips work when a timed sync flag is set, and
 * uses the syncing flag so only one registration is in flight. Whether it sends PUT or POST
 * depends on the key_user_existed preference, which its own callbacks update; a 404 resets it so
 * the next run creates the user. loadUser and eraseUserData block the caller on a one-count gate
 * until a callback releases it or the timeout passes. Every request carries client_ver taken from
 * ConfigLoader.
 */
package app.sticker.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.BaseDataModel;
import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;

import app.analytics.EventLogger;
import app.callback.StringCallback;
import app.config.ConfigLoader;
import app.store.Prefs;
import app.util2.StringUtils;
import app.util2.ThreadUtils;
import logging.Logger;
import core.AppContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserApi {
    /**
     * Set by a successful compareAndSet in registUser and cleared in both network callbacks and in
     * its exception handler, so a second registration is refused while one is pending.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Parses with a Gson whose exclusion strategy answers false for every field and class, so
     * nothing in User is skipped.
     */
    public static User parseUser(String content) {
        return BaseDataModel.createModel(content, User.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create());
    }

    /**
     * Fire-and-forget: self id and target id fill the two path placeholders, the body is empty,
     * and the result is only logged.
     */
    public static void followUser(String userId) {
        Logger.i("Api.Http.User", "followUser: id=" + userId);
        String selfId = UserManager.getInstance().getUserId();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", selfId);
        paramMap.put("followId", userId);
        HttpApiHelper.put("/r/u/users/{userId}/follow/{followId}", params, Collections.emptyMap(), paramMap, false, 0L, new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.i("Api.Http.User", "follow user success");
            }

            @Override
            public void onFailure(Result result) {
                Logger.w("Api.Http.User", "follow user failed: " + result.getMsg());
            }
        });
    }

    /**
     * Chooses PUT to update when exist is true and POST to create otherwise; the response goes
     * straight to the caller's callback.
     */
    public static void syncUserInfo(boolean exist, ResultCallback callback) {
        Logger.i("Api.Http.User", "handleUserInfoRequest start");
        app.util2.ThreadUtils.execute(new app.util2.ThreadUtils.AsyncJob() {
            @Override
            public void execute() throws Exception {
                User user = UserManager.getInstance().getUserOrDefault();
                UserManager.getInstance().fillLocaleInfo(user);
                Map<String, Object> userParams = User.convertMap(user);
                userParams.put("app", AppContext.getContext().getString(R.string.app_key));
                Map<String, Object> asyncParams = new LinkedHashMap<>();
                asyncParams.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
                if (exist) {
                    HttpApiHelper.put("/r/u/users/{userId}", asyncParams, userParams, Collections.singletonMap("userId", user.getId()), false, 0L, callback);
                } else {
                    HttpApiHelper.post("/r/u/users", asyncParams, userParams, Collections.singletonMap("userId", user.getId()), false, 0L, callback);
                }

                // Runs right after the request is issued, not on success, so sync_user_id records
                // the last attempted id.
                Prefs.getInstance().put("sync_user_id", UserManager.getInstance().getUserId());
                EventLogger.logEvent(AppContext.getContext(), "User", "Sync", "Start");
            }

            @Override
            public void callback(Exception e) {
                // Passes whatever exception the job reports to the logger; the caller's callback
                // is not told.
                Logger.logException("Api.Http.User", e);
            }
        });
    }

    public static void registUser(boolean force) {
        registUser(force, null);
    }

    /**
     * Early returns (already synced without force, the fake_id user, or a sync already running)
     * invoke no callback, and only the last one touches the syncing flag.
     */
    public static void registUser(boolean force, @Nullable StringCallback callback) {
        app.util2.ThreadUtils.submit(new app.util2.ThreadUtils.NamedJob("User.Regist") {
            @Override
            public void run() {
                Logger.i("Api.Http.User", "registUser force=" + force);
                try {
                    if (!force && Prefs.getInstance().getBoolean("user_synced", false)) {
                        return;
                    }
                    User user = UserManager.getInstance().getUserOrDefault();
                    if (StringUtils.equalsString(user.getId(), "fake_id")) {
                        return;
                    }
                    else if (!syncing.compareAndSet(false, true)) {
                        return;
                    }
                    Logger.i("Api.Http.User", "userInfo syncing...");
                    UserManager.getInstance().fillLocaleInfo(user);
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    // A non-empty Firebase photo URL replaces the local photo before the profile
                    // is sent.
                    if (firebaseUser != null && firebaseUser.getPhotoUrl() != null && !TextUtils.isEmpty(firebaseUser.getPhotoUrl().toString())) {
                        user.setPhotoUrl(firebaseUser.getPhotoUrl().toString());
                    }
                    Map<String, Object> userParams = User.convertMap(user);
                    userParams.put("app", AppContext.getContext().getString(R.string.app_key));
                    Logger.i("Api.Http.User", "sync userId=" + user.getId() + "; groupId=" + user.getGroupId());

                    ResultCallback cb = new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            // Cleared first so a null parse below still allows the next attempt;
                            // in that case user_synced stays unset and registUser will retry.
                            syncing.set(false);
                            User remoteUser = parseUser(result.getContent());
                            if (remoteUser == null) {
                                return;
                            }

                            Prefs.getInstance().put("key_user_existed", true);
                            if (remoteUser.getGroupId() != null) {
                                Prefs.getInstance().put("remote_user_group_id", remoteUser.getGroupId());
                            }
                            if (remoteUser.getGroup() != null) {
                                UserManager.getInstance().setGroup(remoteUser.getGroup());
                            }
                            EventLogger.logEvent(AppContext.getContext(), "Base", "User", "Sync", "Succ");
                            Prefs.getInstance().put("user_first_regist", false);
                            // Merges selectively: role always comes from the server, content
                            // language only when positive, and social info only when the local
                            // user has none.
                            user.setRole(remoteUser.getRole());
                            if (remoteUser.getContentLang() > 0L) {
                                user.setContentLang(remoteUser.getContentLang());
                            }
                            if(user.getSnsInfo() == null) {
                                user.setSnsInfo(remoteUser.getSnsInfo());
                            }
                            Logger.i("Api.Http.User", "syncUserInfo onSuccess: user=" + user.getId() + "; group=" + remoteUser.getGroup());
                            UserManager.getInstance().setUser(user);
                            // Synced state expires after one day (in seconds).
                            Prefs.getInstance().putTimed("user_synced", 86400L, true);
                            if(callback != null) {
                                callback.onResult("LOGIN_RETURN_MINE_TAG");
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            syncing.set(false);
                            // -404 means the server has no such user: clearing both flags makes
                            // the next registUser POST a new user instead of skipping or updating.
                            // Other failures leave the flags as they are.
                            if (result.getCode() == -404) {
                                Prefs.getInstance().put("key_user_existed", false);
                                Prefs.getInstance().put("user_synced", false);
                                EventLogger.logEvent(AppContext.getContext(), "Base", "User", "Sync", "NotFound");
                            }
                        }
                    };

                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
                    if (Prefs.getInstance().getBoolean("key_user_existed", false)) {
                        HttpApiHelper.put("/r/u/users/{userId}", params, userParams, Collections.singletonMap("userId", user.getId()), false, 0L, cb);

                        if (!StringUtils.equalsString(UserManager.getInstance().getUserId(), Prefs.getInstance().getString("sync_user_id"))) {
                            EventLogger.logEvent(AppContext.getContext(), "Base", "User", "Sync", "ExistedUser");
                        }
                    } else {
                        // Creating passes no path parameters because the collection path has no
                        // placeholder.
                        HttpApiHelper.post("/r/u/users", params, userParams, null, false, 0L, cb);
                    }

                    Prefs.getInstance().put("sync_user_id", UserManager.getInstance().getUserId());
                    EventLogger.logEvent(AppContext.getContext(), "User", "Sync", "Start");
                } catch (Exception e) {
                    Logger.logException("Api.Http.User", e);
                    syncing.set(false);
                }
            }
        });
    }

    /**
     * Returns null on failure, on timeout, or when timeoutMs is zero or negative, since the gate
     * is then not awaited and the holder is read before any callback runs.
     */
    public static User loadUser(String userId, boolean pub, boolean async, long timeoutMs) {
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        ThreadUtils.ValueHolder<User> userHolder = new ThreadUtils.ValueHolder<>();
        String apiPath = userPath(userId, pub);
        EventLogger.logEvent(AppContext.getContext(), "Api", "User", "Request");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        HttpApiHelper.get(apiPath, params, null, true, 0L, new ResultCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                EventLogger.logEvent(AppContext.getContext(), "Api", "User", "Request", "Online", "Succ");
                Logger.i("Api.Http.User", "loadUserSuccess: " + result.getContent());
                User user = parseUser(result.getContent());
                Logger.i("Api.Http.User", "loadUserSuccess: " + user);
                userHolder.setValue(user);
                gate.release();
            }

            @Override
            public void onFailure(Result result) {
                EventLogger.logEvent(AppContext.getContext(), "Api", "User", "Request", "Online", "Failed");
                Logger.e("Api.Http.User", "loadOnlineStickerInfo: " + result.getMsg());
                gate.release();
            }
        });
        if (timeoutMs > 0) {
            gate.await(timeoutMs);
        }
        return userHolder.getValue();
    }

    private static String userPath(String userId, boolean pub) {
        // Fills the id directly into the path string, e.g. "abc" with pub true gives
        // /r/u/users/abc/public.
        return (pub ? "/r/u/users/{userId}/public" : "/r/u/users/{userId}").replace("{userId}", userId);
    }

    public static User loadUser(String userId, boolean pub, long timeoutMs) {
        return loadUser(userId, pub, true, timeoutMs);
    }

    public static void eraseUserData() {
        // Blocks the calling thread up to 10000 ms; both outcomes release the gate, and the result
        // is only logged, so callers cannot tell whether the delete succeeded.
        ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        Map<String, Object> body = new HashMap<>();
        body.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, Object> pathParams = new HashMap<>();
        pathParams.put("userId", UserManager.getInstance().getUserId());
        HttpApiHelper.delete("/r/u/users/{userId}", body, null, pathParams, false, 0L, new ResultCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                Logger.i("Api.Http.User", "eraseUserData -- Success -- " + result.getContent() + "--" + result.toJson());
                gate.release();
            }

            @Override
            public void onFailure(Result result) {
                Logger.i("Api.Http.User", "eraseUserData -- onFailed -- " + result.toJson());
                gate.release();
            }
        });
        gate.await(10000L);
    }

    public static void setDesignerInfo(String fb, String insName) {
        // No request when both names are empty; otherwise only the non-empty ones go in the body,
        // e.g. fb "x" with insName "" sends just fbName.
        if (StringUtils.isEmpty(fb) && StringUtils.isEmpty(insName)) {
            return;
        }
        Logger.i("Api.Http.User", "setDesignerInfo: fbName=" + fb + " insName=" + insName);
        String selfId = UserManager.getInstance().getUserId();
        Map<String, Object> body = new HashMap<>();
        if (!StringUtils.isEmpty(fb)) {
            body.put("fbName", fb);
        }
        if (!StringUtils.isEmpty(insName)) {
            body.put("insName", insName);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, String> paramMap = Collections.singletonMap("userId", selfId);
        HttpApiHelper.put("/r/u/users/{userId}/designer", params, body, paramMap, false, 0L, new ResultCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                Logger.i("Api.Http.User", "setDesignerInfo success");
            }

            @Override
            public void onFailure(Result result) {
                Logger.i("Api.Http.User", "setDesignerInfo fail:" + result.getMsg());
            }
        });
    }

    /**
     * Mirrors followUser with DELETE on the same path; the result is only logged.
     */
    public static void unfollowUser(String userId) {
        Logger.i("Api.Http.User", "unfollowUser: id=" + userId);
        String selfId = UserManager.getInstance().getUserId();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ConfigLoader.getInstance().getAppInstallTime());
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", selfId);
        paramMap.put("followId", userId);
        HttpApiHelper.delete("/r/u/users/{userId}/follow/{followId}", params, null, paramMap, false, 0L, new ResultCallback<Result>() {

            @Override
            public void onSuccess(Result result) {
                Logger.i("Api.Http.User", "unfollow user success");
            }

            @Override
            public void onFailure(Result result) {
                Logger.w("Api.Http.User", "unfollow user failed: " + result.getMsg());
            }
        });
    }
}
