/*
 * Logs a banner impression and reports it to the load task's LoadListener, which VungleAdLoader
 * uses to mark the wrapper as shown.
 */
package ads.admob;

import logging.Logger;

import task.UiTask;

class BannerImpressionTask extends UiTask {
    final BannerAdListener listener;

    BannerImpressionTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.info(VungleAdLoader.TAG, "loadBannerAd onAdImpression");
        listener.loadTask.loadListener.onAdImpression();
    }
}
