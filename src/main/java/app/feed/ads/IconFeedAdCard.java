/*
 * Base view holder for icon-style feed ad cards, where the inflated layout depends on the native
 * style resolved for the placement and subclasses fill the views in bindCardContent. bind first
 * undoes an earlier collapse, then applies the inherited root and content binding and the subclass
 * content. A throwable at any of these steps collapses the item to zero height. The collapsed flag
 * and expandedHeight carry that state between binds.
 */
package app.feed.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import ads.AdWrapper;
import ads.NativeStyle;
import adholder.AdHolderBase;
import adrender.AdIconResolver;

public abstract class IconFeedAdCard extends AdHolderBase {
    protected FrameLayout rootLayout;
    protected SimpleDraweeView iconView;
    protected FrameLayout iconLayout;
    protected TextView titleView;
    protected TextView buttonView;
    protected TextView messageView;
    protected FrameLayout choiceLayout;
    protected View adContentView;
    /**
     * True while the item sits at height 0 after a failed bind; expandedHeight only holds a
     * meaningful value while this is true.
     */
    private boolean collapsed;
    private int expandedHeight;


    protected IconFeedAdCard(ViewGroup parent, String location) {
        super(parent, location);
        rootLayout = itemView.findViewById(R.id.root);
        iconView = itemView.findViewById(com.appsflyer.R.id.icon);
        iconLayout = itemView.findViewById(R.id.icon_layout);
        titleView = itemView.findViewById(com.appsflyer.R.id.title);
        buttonView = itemView.findViewById(R.id.btn_stereo);
        messageView = itemView.findViewById(com.appsflyer.R.id.message);
        choiceLayout = itemView.findViewById(R.id.choice);
        adContentView = itemView.findViewById(R.id.ad_content);
    }



    @Override
    public void bind(AdWrapper adInfo) {
        // A missing ad returns before the restore step, so a card collapsed by an earlier failure
        // stays collapsed.
        if (adInfo == null || adInfo.getAdObject() == null) {
            return;
        }
        try {
            if (collapsed) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // For example, a card at 300 px that failed once is set back to 300 here before
                // binding is retried.
                params.height = expandedHeight;
                itemView.setLayoutParams(params);
                collapsed = false;
            }
            bindRootLayout(adInfo, rootLayout);
            bindContentLayout(adInfo, adContentView);
            bindCardContent(adInfo);
        } catch (Throwable e) {
            // hide the card when binding fails
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Height 0 collapses the item in place instead of removing it; the next bind restores
            // the height the item had before it was collapsed.
            if (!collapsed) {
                expandedHeight = params.height;
                collapsed = true;
            }
            params.height = 0;
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // useAlternateLayout picks the alternate resource for large and smart icons; smart icons without
        // it, and any unmatched style, fall back to the large icon card.
        if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.ICON) {
            return inflater.inflate(R.layout.ads_feed_icon_card, parent, false);
        } else if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.LARGE_ICON) {
            return inflater.inflate(useAlternateLayout ? R.layout.ads_feed_large_icon_card1 : R.layout.ads_feed_large_icon_card, parent, false);
        } else if (AdIconResolver.resolveStyle(adPlacement) == NativeStyle.SMART_ICON) {
            return inflater.inflate(useAlternateLayout ? R.layout.ads_feed_smart_icon_card1 : R.layout.ads_feed_large_icon_card, parent, false);
        }
        // Styles other than the three checked above, including a null result, end up with the
        // large icon card.
        return inflater.inflate(R.layout.ads_feed_large_icon_card, parent, false);
    }

    protected abstract void bindCardContent(AdWrapper adInfo);
}
