/*
 * Receives app bar scroll offsets and passes each one to a ToolbarAlphaTask on the UI thread,
 * which fades the fragment's toolbar background and updates the shared scrollState.
 */
package app.feed;

import com.google.android.material.appbar.AppBarLayout;
import app.util2.ThreadUtils;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final UserRefresher refresher;
    // 0 while fully expanded, 1 while fully collapsed
    int scrollState;

    AppBarOffsetListener(UserRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int offset) {
        ThreadUtils.runOnUiThread(new ToolbarAlphaTask(this, offset, layout), 0, 0);
    }
}
