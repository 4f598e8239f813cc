/*
 * UiTask queued by InterstitialAdListener when the interstitial reports that the ad started.
 */
package ads.admob;

import task.UiTask;

class InterstitialStartTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialStartTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
