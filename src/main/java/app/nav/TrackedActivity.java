/*
 * Base activity that times each page, reports the times to EventLogger and registers itself with
 * UriRouter as the current page on resume. onCreate starts the timer, onResume laps it so onPause
 * can measure just the visit, and onDestroy reports the total. Nothing is reported while the page
 * name is blank. Subclasses must call setSkipInit and setSkipStatusBar before
 * TrackedActivity.onCreate runs, since both flags are read only there.
 */
package app.nav;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;

import app.util2.ImageLoader;
import app.util2.TextUtil;
import app.util2.DisplayUtils;
import app.analytics.EventLogger;
import core.AppContext;
import app.ui.StatusBarHelper;
import logging.ElapsedTimer;
import base.BaseActivity;

public abstract class TrackedActivity extends BaseActivity {

    protected StatusBarHelper statusBar;
    /**
     * Started in onCreate. The lap in onResume marks the start of the visit, and the lap in
     * onPause returns the visit length.
     */
    private ElapsedTimer pageTimer = new ElapsedTimer();
    private String pageName;
    /**
     * Volatile because other threads can read it through isPageResumed.
     */
    private volatile boolean resumed;
    private boolean skipInit;
    private boolean skipStatusBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtil.isBlank(this.pageName)) {
            // The total time is divided by 1000000 before bucketing and is logged as an "Active"
            // event.
            EventLogger.logWithParams(this, "Page", EventLogger.newParamsBuilder().put("time", EventLogger.coarseDurationBucket(this.pageTimer.total() / 1000000)).build(), this.pageName, "Active");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        long visitTime = this.pageTimer.lap();
        // Short visits are not logged. Example: a lap of 2000000000 passes the 1500000000 limit
        // and is bucketed as 2000 after division, while a lap of 1000000000 is dropped.
        if (!TextUtil.isBlank(this.pageName) && visitTime > 1500000000) {
            EventLogger.logWithParams(this, "Page", EventLogger.newParamsBuilder().put("time", EventLogger.coarseDurationBucket(visitTime / 1000000)).build(), this.pageName, "Show");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Hands ContentOpener's ad gate the page that is now in front.
        UriRouter.setCurrentPage(this);
        this.pageTimer.lap();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (!this.skipInit) {
            ImageLoader.initImageLoader(AppContext.getContext());
        }
        if (!this.skipStatusBar) {
            // A failure here is swallowed and can leave statusBar null, a case setStatusBarVisible
            // allows for.
            try {
                this.statusBar = new StatusBarHelper(this);
                this.statusBar.setTintColor(R.color.colorAccentDark);
                DisplayUtils.setLightStatusBar(this, true);
            } catch (Exception unused) {
            }
        }
        this.pageTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void setSkipInit(boolean skipInit) {
        this.skipInit = skipInit;
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void setStatusBarVisible(boolean visible) {
        if (this.statusBar != null) {
            this.statusBar.setEnabled(visible);
        }
    }

    protected void setSkipStatusBar(boolean skipStatusBar) {
        this.skipStatusBar = skipStatusBar;
    }

    public boolean isPageResumed() {
        return this.resumed;
    }
}
