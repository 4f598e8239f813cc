/*
 * Base view holder for feed ad cards built on a layout with a cover image area, where subclasses
 * fill the views in bindCardContent. The constructor looks up every child view from itemView once.
 * bind runs a fixed sequence: undo any earlier collapse, apply the inherited root, content and
 * cover binding, let the subclass fill the card, then hide the title row and bottom section when
 * all their parts are gone. Any throwable during that sequence collapses the item to zero height,
 * and heightBeforeCollapse is the state that lets the next bind undo it.
 */
package app.feed.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import ads.AdWrapper;
import adholder.AdHolderBase;
import app.ads.widget.AdIconView;

public abstract class CoverAdCard extends AdHolderBase {
    protected FrameLayout rootLayout;
    protected AdIconView iconView;
    protected FrameLayout iconLayout;
    protected TextView titleView;
    protected TextView buttonView;
    protected TextView messageView;
    protected FrameLayout choiceLayout;
    protected SimpleDraweeView coverImage;
    protected RectFrameLayout rectFrameLayout;
    protected FrameLayout coverLayout;
    protected View adContentView;
    private RelativeLayout titleLayout;
    private RelativeLayout bottomLayout;
    /**
     * Height saved when a bind failed; null means the item is not collapsed, so this field also
     * serves as the collapsed flag.
     */
    private Integer heightBeforeCollapse;


    protected CoverAdCard(ViewGroup parent, String location) {
        super(parent, location);
        rootLayout = itemView.findViewById(R.id.root);
        iconView = itemView.findViewById(com.appsflyer.R.id.icon);
        iconLayout = itemView.findViewById(R.id.icon_layout);
        titleView = itemView.findViewById(com.appsflyer.R.id.title);
        buttonView = itemView.findViewById(R.id.btn_stereo);
        messageView = itemView.findViewById(com.appsflyer.R.id.message);
        coverImage = itemView.findViewById(R.id.coverimage);
        rectFrameLayout = itemView.findViewById(R.id.rect_frame_layout);
        coverLayout = itemView.findViewById(R.id.cover_layout);
        choiceLayout = itemView.findViewById(R.id.choice);
        titleLayout = itemView.findViewById(R.id.title_view);
        adContentView = itemView.findViewById(R.id.ad_content);
        bottomLayout = itemView.findViewById(R.id.feed_ad_bottom);

    }



    /**
     * The title row is hidden only when title, icon and button are all GONE; INVISIBLE counts as
     * shown.
     */
    private void updateTitleVisibility() {
        if (titleView.getVisibility() == View.GONE && iconView.getVisibility() == View.GONE && buttonView.getVisibility() == View.GONE) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the title row, except that a visible message view also keeps the bottom section
     * shown.
     */
    private void updateBottomVisibility() {
        if (titleView.getVisibility() == View.GONE && iconView.getVisibility() == View.GONE
                && buttonView.getVisibility() == View.GONE
                && messageView.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(AdWrapper adInfo) {
        if (adInfo == null || adInfo.getAdObject() == null) {
            return;
        }
        try {
            // Restoring first means a successful bind shows a previously collapsed card again; if
            // this bind fails too, the saved height is kept.
            restoreCollapsedHeight();
            bindRootLayout(adInfo, rootLayout);
            bindContentLayout(adInfo, adContentView);
            bindCoverLayout(adInfo, coverLayout);
            bindCardContent(adInfo);
            // These run after bindCardContent because they read visibilities that the subclass
            // sets.
            updateTitleVisibility();
            updateBottomVisibility();
        } catch (Throwable e) {
            handleBindError(e, adInfo);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.ads_feed_common_card, parent, false);
    }


    /**
     * Collapses the item to zero height; a later bind restores the previous height.
     */
    private void handleBindError(Throwable e, AdWrapper info) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Saving only when nothing is saved keeps the real height across repeated failures. With
        // WRAP_CONTENT (-2) saved, a second failure would otherwise save 0, and the card could
        // never come back.
        if (heightBeforeCollapse == null) {
            heightBeforeCollapse = params.height;
        }
        params.height = 0;
        itemView.setLayoutParams(params);
    }

    private void restoreCollapsedHeight() {
        if (heightBeforeCollapse != null) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = heightBeforeCollapse;
            itemView.setLayoutParams(params);
            heightBeforeCollapse = null;
        }
    }

    protected abstract void bindCardContent(AdWrapper adInfo);
}
