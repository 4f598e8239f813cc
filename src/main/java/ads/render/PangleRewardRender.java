/*
 * Shows a rewarded ad full screen. isItemOfType accepts a PangleAdWrapper whose ad object is a
 * PAGRewardedAd, and createItemView posts a UI task that calls show with the context as its
 * Activity. The container and view are left untouched, and bindData only writes a debug log line
 * with the wrapper's pid under TAG.
 */
package ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;

import app.util2.ThreadUtils;

import app.binding.ImageTextBinder;

import app.util2.ViewUtils;

import logging.Logger;

import ads.AdWrapper;

import task.UiTask;

import pangle.PangleAdWrapper;

public class PangleRewardRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.PangleRewardAdRender";

    @Override
    public boolean isItemOfType(AdWrapper data) {
        return data instanceof PangleAdWrapper
                && data.getAdObject() instanceof PAGRewardedAd;
    }

    @Override
    public void bindData(AdWrapper wrapper) {
        Logger.debug(TAG, "destroy [" + wrapper.getPid() + "]");
    }

    @Override
    public void createItemView(Context context, ViewGroup container, View view, AdWrapper wrapper, String from) {
        ThreadUtils.runUiTask(new UiTask() {
            @Override
            public void run() {
                // When the context is not an Activity or ViewUtils reports it invalid, the task
                // ends without showing the ad and without writing any log.
                if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
                    PAGRewardedAd ad = (PAGRewardedAd) wrapper.getAdObject();
                    ad.show((Activity) context);
                }
            }
        }, 0, 0);
    }
}
