/*
 * UiTask queued by BannerAdListener when the banner reports that the user left the application.
 */
package ads.admob;

import task.UiTask;

class BannerLeaveAppTask extends UiTask {
    final BannerAdListener listener;

    BannerLeaveAppTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
