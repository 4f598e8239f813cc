package adholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.AdWrapper;
import app.util2.LocaleUtils;

/**
 * The view of one ad in a list. The view is built by createView from this constructor, before the
 * subclass's own fields are set; adPlacement is the ad's render type ("A:N_SI"...).
 */
public abstract class AdHolderBase {
    protected final Context context;
    protected final String adPlacement;
    /**
     * The alternate (Japanese locale) card layouts.
     */
    protected final boolean useAlternateLayout = LocaleUtils.isJapanLocale();
    protected final View itemView;
    protected final View cardView;

    protected AdHolderBase(ViewGroup parent, String adPlacement) {
        this.context = parent.getContext();
        this.adPlacement = adPlacement;
        this.itemView = createView(parent);
        this.cardView = itemView;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bindAd(AdWrapper adWrapper);

    public void bind(AdWrapper adWrapper) {
        bindAd(adWrapper);
    }

    public View getView() {
        return itemView;
    }

    /**
     * A bound ad shows its root and content, which an earlier empty bind may have hidden.
     */
    protected void bindRootLayout(AdWrapper adWrapper, View root) {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    protected void bindContentLayout(AdWrapper adWrapper, View content) {
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
    }

    protected void bindCoverLayout(AdWrapper adWrapper, View cover) {
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
    }
}
