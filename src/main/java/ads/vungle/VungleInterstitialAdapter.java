package ads.vungle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ThreadUtils;
import com.vungle.ads.e1_2;

import ads.AdWrapper;
import ads.manager.AdManager;

import app.binding.ImageTextBinder;
import task.UiTask;
import app.util2.ViewUtils;

public class VungleInterstitialAdapter extends ImageTextBinder {

    @Override
    public boolean isItemOfType(AdWrapper item) {
        return item instanceof ads.placement.AdPlacement && item.getAdObject() instanceof e1_2;
    }

    @Override
    public void createItemView(final Context context, final ViewGroup parent, View convertView, final AdWrapper adWrapper, String key) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
                    e1_2 ad = (e1_2) adWrapper.getAdObject();
                    if (ad.canPlayAd()) {
                        ad.play(context);
                    } else {
                        AdManager.getInstance().onShowFailed(adWrapper);
                    }
                }
            }
        }, 0, 0);
    }

    @Override
    public void bindData(AdWrapper item) {
    }
}
