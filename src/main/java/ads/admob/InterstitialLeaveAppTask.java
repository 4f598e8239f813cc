/*
 * UiTask queued by InterstitialAdListener when the interstitial reports that the user left the
 * application.
 */
package ads.admob;

import task.UiTask;

class InterstitialLeaveAppTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialLeaveAppTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
