/*
 * Reports an interstitial's end as extra event 9, which VungleAdLoader forwards through
 * notifyEvent.
 */
package ads.admob;

import task.UiTask;

class InterstitialEndTask extends UiTask {
    final InterstitialAdListener listener;

    InterstitialEndTask(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.loadListener.onExtraEvent(9);
    }
}
