/*
 * Runs when the rewarded ad fails to play and removes the load's wrapper from the AdManager shared
 * instance, so AdManager no longer holds it.
 */
package ads.admob;

import com.vungle.ads.BannerAd;

import admanager.AdManager;

import task.UiTask;

class RewardFailedPlayTask extends UiTask {
    final RewardAdListener listener;

    RewardFailedPlayTask(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any exception from finishAd is swallowed, so the removal below still happens.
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
