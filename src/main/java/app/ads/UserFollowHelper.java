/*
 * Keeps the followed and reported user ids as string-value sets in Prefs under two keys. A follow
 * toggle checks local membership, flips the local set, sends the matching follow or unfollow call
 * through UserApi, and logs a User click event tagged with the portal. Follow checks read only the
 * local set.
 */
package app.ads;

import com.calrolin.user.User;
import com.calrolin.user.UserManager;

import app.store.Prefs;
import app.sticker.api.UserApi;
import app.analytics.EventLogger;
import app.util2.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import core.AppContext;

public class UserFollowHelper {

  private static final String PREF_KEY_FOLLOW_USERS = "follow_users";
  private static final String PREF_KEY_REPORT_USERS = "report_user_ids";

  //follow / unfollow
  public static void toggleFollow(String userId, String portal) {
    if (StringUtils.isEmpty(userId)) {
      return;
    }

    Logger.log("UserHelper", "user=>" + UserManager.getInstance().getUserId() + " follow user=" + userId);

    // Local membership picks the direction, so two calls on the same id follow it and then
    // unfollow it.
    String actionName;
    if (!isFollowingUserId(userId)) {
      Prefs.getInstance().addValue(PREF_KEY_FOLLOW_USERS, userId);
      UserApi.followUser(userId);
      actionName = "Follow";

    } else {
      Prefs.getInstance().removeValue(PREF_KEY_FOLLOW_USERS, userId);
      UserApi.unfollowUser(userId);
      actionName = "UnFollow";
    }

    HashMap<String, String> params = new HashMap<>();
    params.put("portal", portal);

    // The event name is Follow or UnFollow as chosen above; a null portal goes into the map as is.
    EventLogger.logWithParams(AppContext.getContext(), "User", params, actionName, "Click");
  }

  //isFollowing
  public static boolean isFollowingUser(User user) {
    if (user == null || StringUtils.isEmpty(user.getId())) {
      return false;
    }

    return Prefs.getInstance().containsValue(PREF_KEY_FOLLOW_USERS, user.getId());
  }

  public static boolean isFollowingUserId(String userId) {
    if (StringUtils.isEmpty(userId)) {
      return false;
    }

    return Prefs.getInstance().containsValue(PREF_KEY_FOLLOW_USERS, userId);
  }

  public static void toggleFollow(User user, String portal) {
    if (user == null) {
      return;
    }

    toggleFollow(user.getId(), portal);
  }

  //report
  public static boolean reportUser(String userId) {
    if (StringUtils.isEmpty(userId)) {
      return false;
    }

    // Only records the id in Prefs and returns true; no UserApi call is made here.
    Prefs.getInstance().addValue(PREF_KEY_REPORT_USERS, userId);
    return true;
  }

  public static List<String> getReportedUserIds() {
    // Arrays.asList gives a fixed-size list over the stored values, so callers cannot add to it or
    // remove from it.
    return Arrays.asList(Prefs.getInstance().getValues(PREF_KEY_REPORT_USERS));
  }
}
