/*
 * Reports an interstitial impression to the LoadListener, which VungleAdLoader uses to mark the
 * wrapper as shown.
 */
package ads.admob;

import task.UiTask;

class InterstitialImpressionTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialImpressionTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.loadListener.onAdImpression();
    }
}
