/*
 * Queued when a template image fails to load; execute does nothing, so that material is skipped.
 */
package anim.maker;

import task.UiTask;

class NoopTask extends UiTask {
    final MaterialLoadCallback callback;
    @Override
    public void execute() {

    }

    NoopTask(MaterialLoadCallback materialLoadCallback) {
        this.callback = materialLoadCallback;
    }
}
