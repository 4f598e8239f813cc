/*
 * Reveals both overlay masks on the PGC background once its image has loaded. UserRefresher hides
 * the first mask before starting the load, so that mask stays hidden if the load never completes.
 */
package app.feed;

import android.view.View;

import logging.Logger;
import task.UiTask;

class PgcAvatarShowTask extends UiTask {

    final PgcAvatarListener listener;

    PgcAvatarShowTask(PgcAvatarListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        Logger.debug("User.Detail.Fragment", "pgc avatar load success");
        // Either mask can be null when the inflated layout has no view with that id.
        if (listener.refresher.fragment.pgcCustomBgMask != null) {
            listener.refresher.fragment.pgcCustomBgMask.setVisibility(View.VISIBLE);
        }
        if (listener.refresher.fragment.pgcCustomBgMask1 != null) {
            listener.refresher.fragment.pgcCustomBgMask1.setVisibility(View.VISIBLE);
        }
    }
}
