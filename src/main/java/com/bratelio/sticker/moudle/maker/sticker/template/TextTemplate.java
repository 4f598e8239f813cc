package com.bratelio.sticker.moudle.maker.sticker.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sticker.layout.StickerLayoutStyle;

/**
 * The meme text laid over the picture. A layout's name says where its texts go: after the count
 * comes T (plain outlined text) or B (white text on a black band), then the places, T for the
 * title at the top and B for the subtitle at the bottom, so T1_T_B shows only the subtitle and
 * T2_B_TB shows both on bands.
 */
public class TextTemplate extends FrameLayout {
    private final TextView titleView;
    private final TextView subTitleView;
    private StickerLayoutStyle type = StickerLayoutStyle.T2_T_TB;
    private String title = "";
    private String subTitle = "";

    public TextTemplate(Context context) {
        this(context, null);
    }

    public TextTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = addText(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subTitleView = addText(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        apply();
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void apply() {
        String[] parts = type.name().split("_", 3);
        boolean band = "B".equals(parts[1]);
        String places = parts[2];
        bind(titleView, title, places.contains("T"), band);
        bind(subTitleView, subTitle, places.contains("B"), band);
    }

    private static void bind(TextView view, String text, boolean shown, boolean band) {
        view.setVisibility(shown ? VISIBLE : GONE);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(band ? Color.BLACK : Color.TRANSPARENT);
        view.setShadowLayer(band ? 0 : 6, 0, 0, Color.BLACK);
    }

    /**
     * Fills both places with sample words, for the small previews of the layout list.
     */
    public void setupPreview() {
        title = "TEXT";
        subTitle = "TEXT";
        apply();
    }

    public StickerLayoutStyle getType() {
        return type;
    }

    public void setType(StickerLayoutStyle type) {
        this.type = type;
        apply();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        apply();
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle == null ? "" : subTitle;
        apply();
    }
}
