/*
 * Stores the loaded InterstitialAd in the wrapper before onAdLoaded, which reports code 52 when
 * the wrapper is still empty.
 */
package ads.admob;

import task.UiTask;

class InterstitialLoadedTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialLoadedTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.adWrapper.setAdObject(listener.interstitialAd);
        listener.loadTask.loadListener.onAdLoaded();
    }
}
