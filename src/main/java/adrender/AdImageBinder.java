/*
 * Maps an ad's render type, passed as the hashCode of its string, to the view holder that shows
 * it, and gives holders helpers for text and images that ignore a null view. createHolder scans a
 * fixed list of render types, matches the hash, and picks a holder class from the matched type's
 * prefix and suffix; create is a second name for the same lookup.
 */
package adrender;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import adholder.AdHolderBase;
import app.ads2.AdMobBannerViewHolder;
import app.ads2.AdMobNativeViewHolder;
import app.ads2.AdMobSmartIconViewHolder;
import tortaria.MBannerAdCard;
import tortaria.NativeAdCard;

/**
 * Builds the list card for an ad's render type and fills its text and images.
 */
public class AdImageBinder {
    /**
     * Every render type a card exists for; a type missing from this list gets no holder, because
     * hashes are matched only against these strings.
     */
    private static final String[] RENDER_TYPES = {
            "A:B_B", "A:B_LB", "A:B_MB", "A:B_IB", "A:B_SB", "A:B_CB", "A:N_I", "A:N_LI", "A:N_SI", "A:N_P", "A:N_B",
            "MG:B_B", "MG:B_LB", "MG:B_MB", "MG:N_B", "MG:N_P"};

    /**
     * renderTypeHash is the hashCode of the ad's render type; null for a type no card shows.
     */
    public static AdHolderBase createHolder(ViewGroup parent, int renderTypeHash) {
        // A linear scan where the first string whose hashCode equals the argument wins, so two
        // types sharing a hash would both resolve to the earlier one.
        for (String type : RENDER_TYPES) {
            if (type.hashCode() != renderTypeHash) {
                continue;
            }
            if (type.startsWith("MG:B_")) {
                return new MBannerAdCard(parent, type);
            } else if (type.startsWith("MG:N_")) {
                return new NativeAdCard(parent, type);
            } else if (type.startsWith("A:B_")) {
                return new AdMobBannerViewHolder(parent, type);
            } else if (type.endsWith("I")) {
                return new AdMobSmartIconViewHolder(parent, type);
            }
            return new AdMobNativeViewHolder(parent, type);
        }
        return null;
    }

    public static AdHolderBase create(ViewGroup parent, int renderTypeHash) {
        return createHolder(parent, renderTypeHash);
    }

    /**
     * Empty text hides the view.
     */
    public static void bindText(String text, TextView view) {
        if (view == null) {
            return;
        }
        // TextUtils.isEmpty treats null as empty, so null text hides the view as well; the text is
        // still set, so the view holds the current value either way.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        if (view != null) {
            view.setImageURI(url);
        }
    }

    public static void loadIcon(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }
}
