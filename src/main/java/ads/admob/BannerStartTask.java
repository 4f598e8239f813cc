/*
 * UiTask queued by BannerAdListener when the banner reports that the ad started.
 */
package ads.admob;

import task.UiTask;

class BannerStartTask extends UiTask {
    final BannerAdListener listener;

    BannerStartTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
