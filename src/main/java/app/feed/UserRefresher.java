/*
 * Redraws the profile header from the fragment's user on the UI thread. execute closes the
 * activity when there is no user and picks an initial tab once. It then fills the name,
 * description, link, avatar, follow button and counts, resets the toolbar colour, adds an
 * AppBarOffsetListener, and styles PGC or ordinary profiles. A follow click toggles the follow
 * directly when logged in; otherwise it opens the login dialog, whose LoginListener finishes the
 * follow. Each helper listener holds this refresher to reach the fragment.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.calrolin.user.UserManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.telegramsticker.tgsticker.R;

import app.ads.UserFollowHelper;
import app.analytics.EventLogger;
import core.AppContext;
import logging.Logger;
import app.nav.ContentOpener;
import task.UiTask;
import app.user.erase.EraseHelper;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;

import java.util.HashMap;

class UserRefresher extends UiTask {

    final UserDetailFragment fragment;

    UserRefresher(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // Stops when the activity is gone, because this task may run after a background fetch.
        if (ViewUtils.isContextInvalid(fragment.getActivity())) return;

        // Dismisses the loading indicator shown by loadUserRemote, passing a delay of 500.
        EraseHelper.dismissDelayed(fragment.getActivity(), 500);

        if (fragment.user == null) {
            ViewUtils.finishActivitySafely(fragment.getActivity());
            return;
        }

        // Runs once per fragment, and a tie goes to the packs tab. For example, 5 downloads and 5
        // uploads pick tab 1, while 6 and 5 pick tab 0.
        if (fragment.autoSelectTab) {
            fragment.autoSelectTab = false;

            int defaultSelectIndex = fragment.user.getDownloadStickerCount() > fragment.user.getUploadPackCount() ? 0 : 1;
            fragment.viewPager.setCurrentItem(defaultSelectIndex);
        }

        fragment.userContainer.setVisibility(View.VISIBLE);
        // username is never null here, so the avatar code below always has a string to cut.
        String username = StringUtils.isEmpty(fragment.user.getName()) ? "" : fragment.user.getName();
        fragment.userName.setText(username);

        String desc = fragment.user.getDesc();
        if (StringUtils.isEmpty(desc)) {
            fragment.desc.setVisibility(View.GONE);
        } else {
            fragment.desc.setVisibility(View.VISIBLE);
            fragment.desc.setText(desc);
        }

        String url = fragment.user.getWebsite();


        if (!StringUtils.isEmpty(url)) {
            // The label shows only the host and path, while a click opens the full url.
            String hostAndPath = UriUtils.getHostAndPath(url);
            fragment.link.setVisibility(View.VISIBLE);
            fragment.link.setText(hostAndPath);
        } else {
            fragment.link.setVisibility(View.GONE);
        }


        // With no photo, a round letter avatar is built from the name's first character and
        // coloured by the name. An empty name makes substring(0, 1) throw, so the catch shows the
        // default avatar.
        if (StringUtils.isEmpty(fragment.user.getPhotoUrl())) {
            try {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRound(username.substring(0, 1), ViewUtils.getColorForString(username));
                fragment.avatar.setImageDrawable(drawable);

            } catch (Throwable e) {
                fragment.avatar.setImageResource(R.drawable.default_avatar);
            }
        } else {
            ImageLoader.loadImageWithFallback(fragment.avatar, fragment.user.getPhotoUrl(), username);
        }

        // The click listeners are replaced on every redraw, and the link listener keeps the url
        // read above.
        fragment.followText.setOnClickListener(this::onFollowClicked);
        fragment.link.setOnClickListener(v -> onLinkClicked(url, v));

        // On the user's own profile the button is INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        fragment.followText.setVisibility(
                StringUtils.equalsString(UserManager.getInstance().getUserId(), fragment.user.getId())
                        ? View.INVISIBLE
                        : View.VISIBLE
        );

        // The followed styling also needs a login, so a logged-out user sees the Follow styling.
        if (UserFollowHelper.isFollowingUser(fragment.user) && UserManager.getInstance()
                .isAuthenticated()) {
            fragment.followText.setBackgroundResource(R.drawable.bg_user_followed_or_chat);
            fragment.followText.setText(fragment.getString(R.string.user_following));
            fragment.followText.setTextColor(0xFF333333);
        } else {
            fragment.followText.setBackgroundResource(R.drawable.bg_user_follow);
            fragment.followText.setText(fragment.getString(R.string.user_follow));
            fragment.followText.setTextColor(0xFFFFFFFF);
        }

        if (fragment.userStickers != null) {
            // Shows downloads plus uploads; for example, 3 and 4 show "7".
            fragment.userStickers.setText(String.valueOf(fragment.user.getDownloadStickerCount() + fragment.user.getUploadPackCount()));
        }
        // Adds one when this profile is followed and floors the result at zero; for example, 10
        // followers while following shows "11".
        fragment.userFollowers.setText(String.valueOf(Math.max(0, fragment.user.getFollowers() + (UserFollowHelper.isFollowingUser(fragment.user) ? 1 : 0))));
        fragment.userFollowing.setText(String.valueOf(fragment.user.getFollowings()));

        // Each redraw adds another offset listener to the app bar.
        fragment.appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        // The toolbar starts transparent on each redraw, and the offset listener then sets its
        // colour.
        fragment.toolbarBackground.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));

        if (fragment.user.isPGC()) {
            Logger.debug("User.Detail.Fragment", "pgc");

            fragment.pgcFlag.setVisibility(View.VISIBLE);
            if (fragment.pgcCustom != null) {
                fragment.pgcCustom.setVisibility(View.VISIBLE);
            }
            // This mask stays hidden until PgcAvatarListener reports the final image;
            // PgcAvatarShowTask then shows both masks.
            if (fragment.pgcCustomBgMask != null) {
                fragment.pgcCustomBgMask.setVisibility(View.GONE);
            }
            String avatar = fragment.user.getPGCBackground();
            Logger.debug("User.Detail.Fragment", "pgc avatar : " + avatar);

            if (!TextUtils.isEmpty(avatar)) {
                ImageRequest requestBuilder =
                        ImageRequest.fromUri(avatar);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestBuilder)
                        .setAutoPlayAnimations(true).setControllerListener(new PgcAvatarListener(this))
                        .build();
                fragment.pgcCustomBg.setController(controller);
            } else {
                // With no background url, the default page background is used.
                fragment.pgcCustomBg.setImageResource(R.drawable.bg_user_page_default);
            }
        } else {
            Logger.debug("User.Detail.Fragment", "ugc");

            fragment.pgcFlag.setVisibility(View.GONE);
            fragment.pgcCustomBg.setImageResource(R.drawable.bg_user_page_default);

            if (fragment.pgcCustom != null) {
                fragment.pgcCustom.setVisibility(View.GONE);
            }
        }
    }


    private void onFollowClicked(View v) {
        boolean authenticated = UserManager.getInstance()
                .isAuthenticated();

        if (authenticated) {
            Logger.debug("User.Detail.Fragment", "is Login");

            String portal = "UserDetail";
            if (fragment.user.isPGC()) {
                portal = "VUserDetail";
            }
            UserFollowHelper.toggleFollow(fragment.user, portal);
            // Redraws so the button and follower count show the new follow state.
            fragment.updateUi();
        } else {
            FragmentManager fm = fragment.getActivity()
                    .getSupportFragmentManager();
            // Logged-out users get the login dialog; when it returns with the profile tag,
            // LoginReturnTask follows the user if needed.
            UserManager.showLoginDialog(fm, 0, "UserDetail", new LoginListener(this));
        }
    }

    private void onLinkClicked(String url, View v) {
        HashMap<String, String> params = new HashMap<>();
        // Logs whether the link was clicked from a PGC profile or an ordinary one.
        params.put("portal", fragment.user.isPGC() ? "VUserDetail" : "UserDetail");

        final Context context = AppContext.getContext();
        EventLogger.logWithParams(context, "User", params, "Link", "Click");

        ContentOpener.openExternalLink(fragment.getContext(), url, "Open Url");
    }
}
