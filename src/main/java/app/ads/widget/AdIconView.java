/*
 * A SimpleDraweeView subclass with just the two standard view constructors, so it can be built in
 * code or inflated from XML.
 */
package app.ads.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The icon of an ad card.
 */
public class AdIconView extends SimpleDraweeView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
