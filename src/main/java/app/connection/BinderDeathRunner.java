/*
 * Stores a binder token under a ServiceHost key in PendingQueue, marks that key disconnected, and
 * then drains the key's pending actions.
 */
package app.connection;

import android.os.IBinder;

import java.util.List;

final class BinderDeathRunner extends BaseTask {

    final ServiceHost owner;
    final IBinder token;

    // Applies the binder to the owner's state, then runs and clears the queued actions.
    @Override
    public final void flushPending() {
        PendingQueue.setBinder(owner.key, BinderUtils.toToken(token));
        PendingQueue.markDisconnected(owner.key);
        PendingQueue.setConnected(owner.key, false);
        // The actions run after the state updates, so each one sees the key already disconnected.
        for (Runnable action : (List<Runnable>) PendingQueue.getPending(owner.key)) {
            action.run();
        }
        // If an action throws, this line is never reached and the list keeps every action.
        PendingQueue.getPending(owner.key).clear();
    }

    BinderDeathRunner(ServiceHost owner, IBinder token) {
        this.owner = owner;
        this.token = token;
    }
}
