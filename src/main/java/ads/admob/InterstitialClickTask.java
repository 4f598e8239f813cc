/*
 * UiTask queued by InterstitialAdListener when the interstitial reports a click; it holds only
 * that listener.
 */
package ads.admob;

import task.UiTask;

class InterstitialClickTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialClickTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
