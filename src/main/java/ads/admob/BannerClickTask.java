/*
 * UiTask queued by BannerAdListener when the banner reports a click; it holds only that listener.
 */
package ads.admob;

import task.UiTask;

class BannerClickTask extends UiTask {
    final BannerAdListener listener;

    BannerClickTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
