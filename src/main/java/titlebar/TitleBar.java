/*
 * Builds a page's top bar as a horizontal LinearLayout. The constructor calls init, which adds
 * three children: a 56dp square back icon, a title that takes the spare width by weight 1, and a
 * row for the right-side items. A TitleBarConfig filled through its builder is passed to
 * setConfig, which stores it and calls refresh to copy the colours, title, back icon, back
 * listener and items onto those views. refresh can be called again after the stored config
 * changes. When the inflated layout holds a view with id left_menu_pannel, onFinishInflate moves
 * it to the front and hides the bar's own back icon and title, and onMeasure stretches it under
 * the right row.
 */
package titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telegramsticker.tgsticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's title bar: an optional back icon, the title, then the buttons and menu items on the
 * right, as a config sets them.
 */
public class TitleBar extends LinearLayout {
    private ImageView backView;
    private TextView titleView;
    /**
     * Holds the config's items; refresh empties and refills it.
     */
    private LinearLayout rightView;
    /**
     * Null until setConfig; refresh does nothing while it is null.
     */
    private TitleBarConfig config;
    /** A left menu that the layout puts inside the bar (back, close and title of its own). */
    private View leftMenu;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Uses the system display density rather than the view's context, rounding to the nearest
     * pixel: 56dp at density 2.75 gives 154px.
     */
    private static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds the bar's views once; later calls do nothing.
     */
    public void init() {
        // init is public and also called from the constructor; a non-null titleView marks that the
        // views exist, so a second call adds no second set of children.
        if (titleView != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        backView = new ImageView(getContext());
        backView.setPadding(dp(16), dp(16), dp(16), dp(16));
        // A 56dp square with 16dp padding on each side leaves 24dp for the icon image.
        addView(backView, new LayoutParams(dp(56), dp(56)));
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setPadding(dp(16), 0, dp(16), 0);
        // Zero width with weight 1 gives the title all the width left after the back icon and the
        // right row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightView = new LinearLayout(getContext());
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        // The right row takes the bar's full height, so its items centre vertically.
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A left menu panel that the layout places inside the bar stands first, in place of the bar's
     * own back icon and title, and the buttons stay on the right.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init has already run, so the children from the layout file sit after the three views
        // built in code.
        leftMenu = findViewById(R.id.left_menu_pannel);
        if (leftMenu != null) {
            // The view must leave its parent before addView can take it, and adding at index 0
            // puts it before the back icon.
            removeView(leftMenu);
            // Zero width with weight 1 gives it the spare width the hidden title would have had.
            addView(leftMenu, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            titleView.setVisibility(GONE);
            backView.setVisibility(GONE);
        }
    }

    /**
     * The left menu spans the whole bar, under the buttons on the right, as its page lays it out: the
     * page keeps its title clear of the buttons by a margin of their width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (leftMenu != null) {
            // The right row is measured first so that its width is known before the LinearLayout
            // pass below.
            measureChild(rightView, widthMeasureSpec, heightMeasureSpec);
            ((LayoutParams) leftMenu.getLayoutParams()).rightMargin = -rightView.getMeasuredWidth();
        }
        // The negative right margin cancels the row's width in the weight sum, so the menu gets
        // the whole bar. In a 360px bar with a 96px row, the menu is 360px wide and the row is
        // laid out from 264px, over the menu's right end. The margin is set on every measure
        // because refresh can change the row's items.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setConfig(TitleBarConfig config) {
        this.config = config;
        refresh();
    }

    /**
     * Shows the current config again.
     */
    public void refresh() {
        if (config == null) {
            return;
        }
        setBackgroundColor(config.backgroundColor);
        titleView.setTextColor(config.titleColor);
        // A null title leaves whatever setTitle last put there.
        if (config.title != null) {
            titleView.setText(config.title);
        }
        // While a left menu is present the back icon stays hidden whatever the config says.
        backView.setVisibility(config.showBack && leftMenu == null ? VISIBLE : GONE);
        // 0 keeps the image already set; init sets none, so a bar never given an icon shows an
        // empty back view.
        if (config.backIcon != 0) {
            backView.setImageResource(config.backIcon);
        }
        // A null listener clears any earlier one.
        backView.setOnClickListener(config.backListener);
        // The row is rebuilt from the config each time, in the order the items were added.
        rightView.removeAllViews();
        for (Item item : config.items) {
            View v = item.getView();
            // A view can have only one parent, so an item already shown elsewhere, such as in
            // another bar, is detached first; the cast expects that parent to be a LinearLayout.
            if (v.getParent() != null) {
                ((LinearLayout) v.getParent()).removeView(v);
            }
            rightView.addView(v);
        }
    }

    // ---- items on the right

    public static class Item {
        /**
         * Any view; the constructor overwrites its padding with 12dp on every side.
         */
        protected final View view;

        public Item(View view) {
            this.view = view;
            int p = dp(12);
            view.setPadding(p, p, p, p);
        }

        public View getView() {
            return view;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * An ImageView showing the given drawable resource.
     */
    public static class IconItem extends Item {
        public IconItem(Context context, int iconRes) {
            super(new ImageView(context));
            ((ImageView) view).setImageResource(iconRes);
        }
    }

    /**
     * Same as IconItem and adds nothing to it.
     */
    public static class TitleBarButton extends IconItem {
        public TitleBarButton(Context context, int iconRes) {
            super(context, iconRes);
        }
    }

    public static class TitleButton extends Item {
        public TitleButton(Context context, CharSequence text) {
            super(new TextView(context));
            ((TextView) view).setText(text);
            ((TextView) view).setGravity(Gravity.CENTER);
        }

        /**
         * Narrows the return type to TextView; the cast holds because the constructor always
         * passes a TextView.
         */
        @Override
        public TextView getView() {
            return (TextView) view;
        }

        public TextView getTextView() {
            return (TextView) view;
        }

        public void setTextColor(int color) {
            getView().setTextColor(color);
        }
    }

    // ---- config

    public static class TitleBarConfig {
        /**
         * Defaults: transparent background, black title, back icon shown, no icon resource (0), no
         * back listener and no items.
         */
        int backgroundColor = Color.TRANSPARENT;
        int titleColor = Color.BLACK;
        CharSequence title;
        boolean showBack = true;
        int backIcon;
        View.OnClickListener backListener;
        /**
         * Shown left to right in the order the builder added them.
         */
        final List<Item> items = new ArrayList<>();

        /**
         * Every setter writes into the one config created with the builder and returns the
         * builder, so calls chain; the many names for a field each forward to one setter.
         */
        public static class TitleBarConfigBuilder {
            private final TitleBarConfig config = new TitleBarConfig();

            /**
             * Returns the same config on every call, so setters called after build still change
             * it; a bar already showing it needs refresh to pick the change up.
             */
            public TitleBarConfig build() {
                return config;
            }

            public TitleBarConfigBuilder setBackgroundColor(int color) {
                config.backgroundColor = color;
                return this;
            }

            public TitleBarConfigBuilder backgroundColor(int color) {
                return setBackgroundColor(color);
            }

            public TitleBarConfigBuilder setTitleColor(int color) {
                config.titleColor = color;
                return this;
            }

            public TitleBarConfigBuilder titleColor(int color) {
                return setTitleColor(color);
            }

            public TitleBarConfigBuilder title(CharSequence title) {
                config.title = title;
                return this;
            }

            public TitleBarConfigBuilder setShowBack(boolean show) {
                config.showBack = show;
                return this;
            }

            public TitleBarConfigBuilder showBack(boolean show) {
                return setShowBack(show);
            }

            /**
             * This and the aliases below it all set only showBack; visible does not change the
             * bar's own visibility.
             */
            public TitleBarConfigBuilder setShowBackIcon(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setBackVisible(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setBackEnabled(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder visible(boolean show) {
                return setShowBack(show);
            }

            public TitleBarConfigBuilder setBackIcon(int iconRes) {
                config.backIcon = iconRes;
                return this;
            }

            public TitleBarConfigBuilder backIcon(int iconRes) {
                return setBackIcon(iconRes);
            }

            /**
             * setLeftIcon and iconRes also set the back icon.
             */
            public TitleBarConfigBuilder setLeftIcon(int iconRes) {
                return setBackIcon(iconRes);
            }

            public TitleBarConfigBuilder iconRes(int iconRes) {
                return setBackIcon(iconRes);
            }

            public TitleBarConfigBuilder setBackClickListener(View.OnClickListener listener) {
                config.backListener = listener;
                return this;
            }

            public TitleBarConfigBuilder setBackListener(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            public TitleBarConfigBuilder setOnBackClickListener(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            public TitleBarConfigBuilder setOnBackClick(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            /**
             * setLeftClickListener also sets the back icon's listener.
             */
            public TitleBarConfigBuilder setLeftClickListener(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            public TitleBarConfigBuilder backListener(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            public TitleBarConfigBuilder onBackClick(View.OnClickListener listener) {
                return setBackClickListener(listener);
            }

            /**
             * Items are only ever appended: setRightButton and rightButton also add, so two calls
             * give two items.
             */
            public TitleBarConfigBuilder addMenuItem(Item item) {
                config.items.add(item);
                return this;
            }

            public TitleBarConfigBuilder addItem(Item item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder addButton(Item item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder addMenuButton(Item item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder addRightButton(Item item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder setRightButton(Item item) {
                return addMenuItem(item);
            }

            public TitleBarConfigBuilder rightButton(Item item) {
                return addMenuItem(item);
            }
        }
    }

    /**
     * Config.Builder is the same builder under another name.
     */
    public static class Config {
        public static class Builder extends TitleBarConfig.TitleBarConfigBuilder {
        }
    }
}
