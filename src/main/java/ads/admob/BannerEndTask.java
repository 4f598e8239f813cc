/*
 * UiTask queued by BannerAdListener when the banner ad reports that it ended.
 */
package ads.admob;

import task.UiTask;

class BannerEndTask extends UiTask {
    final BannerAdListener listener;

    BannerEndTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
