package ads.admob;

import com.vungle.ads.BannerAd;

import admanager.AdManager;

import logging.Logger;

import task.UiTask;

class BannerFailedPlayTask extends UiTask {
    final BannerAdListener listener;

    BannerFailedPlayTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Logger.info(VungleAdLoader.TAG, "loadBannerAd play -> onError");
        // The ad object is finished only when it is a BannerAd. Any exception there is swallowed, so
        // the wrapper is still removed from AdManager.
        Object ad = listener.loadTask.adWrapper.getAdObject();
        if (ad instanceof BannerAd) {
            try {
                ((BannerAd) ad).finishAd();
            } catch (Exception ignore) {
            }
        }
        AdManager.getInstance().removeAd(listener.loadTask.adWrapper);
    }
}
