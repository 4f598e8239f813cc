/*
 * UiTask queued by InterstitialAdListener when the interstitial fails to play; it holds only that
 * listener.
 */
package ads.admob;

import task.UiTask;

class InterstitialFailedPlayTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialFailedPlayTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
