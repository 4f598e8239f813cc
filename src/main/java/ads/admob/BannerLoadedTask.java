/*
 * Stores the loaded BannerAd in the wrapper first, because onAdLoaded reports code 52 when the
 * wrapper holds no ad.
 */
package ads.admob;

import task.UiTask;

class BannerLoadedTask extends UiTask {
    final BannerAdListener listener;

    BannerLoadedTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.adWrapper.setAdObject(listener.bannerAd);
        listener.loadTask.loadListener.onAdLoaded();
    }
}
