/*
 * On a failed preview load, hides the loading indicator; the done button keeps the disabled state
 * that PreviewImageTask set.
 */
package anim.maker;

import android.view.View;

import task.UiTask;

class PreviewFailedTask extends UiTask {
    final PreviewControllerListener listener;

    @Override
    public void execute() {
        listener.task.fragment.previewLoading.setVisibility(View.GONE);
    }

    PreviewFailedTask(PreviewControllerListener previewControllerListener) {
        this.listener = previewControllerListener;
    }
}
