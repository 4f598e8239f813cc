/*
 * Runs after the login dialog reports back. For the profile login tag it follows the shown user if
 * they are not already followed, then redraws the page.
 */
package app.feed;

import android.text.TextUtils;

import app.ads.UserFollowHelper;
import logging.Logger;
import task.UiTask;

class LoginReturnTask extends UiTask {

    final LoginListener listener;
    final String tag;

    LoginReturnTask(LoginListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void execute() {
        if (TextUtils.equals(tag, "LOGIN_RETURN_MINE_TAG")) {
            Logger.debug("User.Detail.Fragment", "Login success");

            // This step only follows and never unfollows, so returning from login cannot undo an
            // existing follow.
            if (!UserFollowHelper.isFollowingUser(listener.refresher.fragment.user)) {
                String portal = "UserDetail";
                if (listener.refresher.fragment.user.isPGC()) {
                    portal = "VUserDetail";
                }
                UserFollowHelper.toggleFollow(listener.refresher.fragment.user, portal);
            }

            // The page is redrawn in both cases because the follow button's styling also depends
            // on being logged in.
            listener.refresher.fragment.updateUi();
        }
    }
}
