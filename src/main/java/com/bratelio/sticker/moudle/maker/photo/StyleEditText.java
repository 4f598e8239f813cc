/*
 * A text input drawn as three stacked TextViews inside a scroll container. The editable input
 * carries the fill colour or gradient, a copy drawn with a stroke paint gives the outline, and a
 * third copy carries a background span. Style setters store the current fill, stroke, background
 * and shadow, and refreshAll pushes them to all three views; most setters then repeat this through
 * post, so sizes measured later are used. getScrollScreenShot renders the whole scroll content
 * into a bitmap. The static fitBitmapToRegion, with overflowOffset, minOf and maxOf, builds a
 * placement matrix for a bitmap from a region given in 512 units.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtil;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.ui.GlowStyle;
import app.ui.GradientFill;
import app.ui.GradientPaint;
import app.ui.ShadowStyle;
import app.ui.SolidFill;
import app.ui.TextBgSpan;

import java.util.List;

import core.AppContext;

public class StyleEditText extends RelativeLayout {
    private final String TAG = "StyleEditText";
    private ScrollView scrollContainer;
    private TextView inputView;
    private TextView strokeView;
    private TextView bgView;
    /**
     * Fill starts as solid white until setStyle replaces it.
     */
    private SolidFill textColor = new SolidFill(getResources().getColor(R.color.uikit_white));
    /**
     * setStrokeWidth writes its width into whichever stroke style object is current here.
     */
    private GlowStyle textStrokeColor = GlowStyle.DEFAULT;
    private GradientFill textBgColor = GradientFill.DEFAULT;
    private ShadowStyle textShadow = null;
    private int fontResId = R.font.anton;
    /**
     * Applied to the three text views and passed to TextBgSpan, so the background follows the same
     * alignment.
     */
    private int gravity = Gravity.CENTER;
    private final List<GradientPaint> colors = TextStyle.getColors();
    /**
     * 12dp of horizontal padding on the input and stroke views, also passed to TextBgSpan so the
     * background box matches the text inset.
     */
    private final int padding = IoUtils.dp2px(12);

    /**
     * Places the bitmap according to the region (given in a 512 based space) and, if requested,
     * moves and shrinks it so that it stays inside the safe margin of the view.
     */
    public static void fitBitmapToRegion(Matrix outMatrix, Bitmap bitmap, float viewSize, Region region, boolean keepVisible) {
        // Region coordinates are in a 512-unit square. For example, a 1024-pixel view gives scale
        // 2, so a region centre of (256,256) maps to (512,512).
        float scale = viewSize / (float) 512;
        float scaledCx = region.getCx() * scale;
        float scaledCy = region.getCy() * scale;
        // Translating by the mapped centre minus half the bitmap size centres the bitmap there; in
        // that example a 200×100 bitmap is translated to (412,462).
        float translateX = region.getCx() * scale - bitmap.getWidth() / 2F;
        float translateY = region.getCy() * scale - bitmap.getHeight() / 2F;
        outMatrix.reset();
        outMatrix.setTranslate(translateX, translateY);
        // Rotation pivots on the bitmap's centre after translation, which is the mapped region
        // centre, so rotating does not move the centre.
        outMatrix.postRotate(region.getRotation(), translateX + bitmap.getWidth() / 2F, translateY + bitmap.getHeight() / 2F);
        // A scale of zero or below is treated as 1, so the bitmap never collapses or flips.
        float finalScale = region.getScale() <= 0 ? 1f : region.getScale();
        outMatrix.postScale(finalScale, finalScale, (float) region.getCx() * scale, (float) region.getCy() * scale);
        if (keepVisible) {
            // The safe band is one fifteenth of the view on each side. For a 1024 view that is
            // about 68.3, leaving the span [68.3, 955.7].
            float sticker_safe_margin = viewSize / 15F;
            // The four corners are mapped to find the axis-aligned bounds after rotation and
            // scaling.
            float[] viewPoints = new float[]{0, 0, (float) bitmap.getWidth(), 0, (float) bitmap.getWidth(), (float) bitmap.getHeight(), 0, (float) bitmap.getHeight()};
            float[] mappedPoints = new float[8];
            outMatrix.mapPoints(mappedPoints, viewPoints);
            float[] minPoints = new float[]{minOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), minOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
            float[] maxPoints = new float[]{maxOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), maxOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
            // First pass shifts only: overflowOffset gives the move on each axis, and the centre
            // moves with it so that later scaling pivots on the shifted centre.
            float dx = overflowOffset(minPoints[0], maxPoints[0], sticker_safe_margin, viewSize - sticker_safe_margin);
            float dy = overflowOffset(minPoints[1], maxPoints[1], sticker_safe_margin, viewSize - sticker_safe_margin);
            outMatrix.postTranslate(dx, dy);
            float shiftedCx = scaledCx + dx;
            float shiftedCy = scaledCy + dy;
            outMatrix.mapPoints(mappedPoints, viewPoints);
            minPoints = new float[]{minOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), minOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
            maxPoints = new float[]{maxOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), maxOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
            // The second pass runs only when shifting alone left some overflow, as with a sticker
            // larger than the safe span.
            if (minPoints[0] < 0 + sticker_safe_margin || minPoints[1] < 0 + sticker_safe_margin || maxPoints[0] > viewSize - sticker_safe_margin || maxPoints[1] > viewSize - sticker_safe_margin) {
                // The larger overflow on either horizontal side, or 0 if there is none; moveVOver
                // is the same measure vertically.
                float moveOver = maxOf(
                        0,
                        sticker_safe_margin - minPoints[0],
                        maxPoints[0] - (viewSize - sticker_safe_margin)
                );
                float moveVOver = maxOf(
                        0,
                        sticker_safe_margin - minPoints[1],
                        maxPoints[1] - (viewSize - sticker_safe_margin)
                );
                float scaleByH = 1f;
                if (moveOver > 0) {
                    // Shrinking about a central pivot trims each side by about half the lost
                    // width, hence the factor 2: an overflow of 100 on a 1000-wide bound gives 1 -
                    // 0.2 = 0.8.
                    scaleByH = 1f - (moveOver / (maxPoints[0] - minPoints[0])) * 2;
                }
                float scaleByV = 1f;
                if (moveVOver > 0) {
                    scaleByV = 1f - (moveVOver / (maxPoints[1] - minPoints[1])) * 2;
                }
                // The smaller factor wins so both axes fit, and a single uniform scale keeps the
                // aspect ratio.
                float fitScale = minOf(scaleByH, scaleByV);
                outMatrix.postScale(fitScale, fitScale, shiftedCx, shiftedCy);
                outMatrix.mapPoints(mappedPoints, viewPoints);
                minPoints = new float[]{minOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), minOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
                maxPoints = new float[]{maxOf(mappedPoints[0], mappedPoints[2], mappedPoints[4], mappedPoints[6]), maxOf(mappedPoints[1], mappedPoints[3], mappedPoints[5], mappedPoints[7])};
                // After shrinking there may be spare room; l, t, right and bottom are the gaps to
                // each safe edge, clamped at 0.
                float l = maxOf(0, minPoints[0] - sticker_safe_margin);
                float t = maxOf(0, minPoints[1] - sticker_safe_margin);
                float right = maxOf(0, viewSize - sticker_safe_margin - maxPoints[0]);
                float bottom = maxOf(0, viewSize - sticker_safe_margin - maxPoints[1]);
                float tr_x = 0;
                float tr_y = 0;
                // The earlier shift is partly undone, by no more than that shift or the room on
                // that side, so the sticker ends as close to its requested place as fits.
                if (dx > 0 && l > 0) tr_x = -minOf(l, dx);
                else if (dx < 0 && right > 0) tr_x = minOf(-dx, right);
                if (dy > 0 && t > 0) tr_y = -minOf(t, dy);
                else if (dy < 0 && bottom > 0) tr_y = minOf(-dy, bottom);
                outMatrix.postTranslate(tr_x, tr_y);
            }
        }
    }

    /**
     * Inflates into this layout and binds the three views. The stroke paint starts at width 8 in
     * stroke style until a stroke style sets its own width. setFontResId comes last because its
     * refreshAll needs every view bound.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.style_edit_text, this);
        scrollContainer = findViewById(R.id.scroll_container);
        inputView = findViewById(R.id.input);
        strokeView = findViewById(R.id.stroke);
        bgView = findViewById(R.id.bg);
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(8);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setGravity(gravity);
        strokeView.setPadding(padding, 0, padding, 0);
        inputView.setPadding(padding, 0, padding, 0);
        setFontResId(R.font.anton);
    }

    private void updateBgText() {
        // Colour types 1 and 2 draw a TextBgSpan over the whole text, sized from the bg view's
        // current width and height. Any other type still copies the text, in a transparent colour,
        // so the bg view keeps the same layout without showing.
        if (textBgColor.getColorType() == 1 || textBgColor.getColorType() == 2) {
            TextBgSpan span = new TextBgSpan(this.bgView, gravity, androidx.core.view.ViewCompat.getLayoutDirection(strokeView), textBgColor, bgView.getWidth(), bgView.getHeight(), padding);
            SpannableString str = new SpannableString(inputView.getText());
            str.setSpan(span, 0, inputView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bgView.setText(str);
        } else {
            bgView.setText(inputView.getText());
            bgView.setTextColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void updateInputShader() {
        if (this.textColor.isGradient()) {
            // Before layout the view reports 0, so the gradient falls back to the screen size; the
            // posted refreshAll later rebuilds it with measured sizes.
            inputView.getPaint().setShader(
                    this.textColor.createGradient(inputView.getWidth() == 0 ? IoUtils.getScreenWidth(AppContext.getContext()) : inputView.getWidth(), inputView.getHeight() == 0 ? IoUtils.getScreenHeight(AppContext.getContext()) : inputView.getHeight())
            );
        } else {
            // A solid fill clears any earlier shader, which would otherwise override the text
            // colour.
            inputView.getPaint().setShader(null);
            inputView.setTextColor(this.textColor.getStartColor());
            inputView.setHintTextColor(this.textColor.getStartColor());
        }
    }

    private void updateShadow() {
        // With no shadow style or no colours, the shadow is cleared on both views.
        if (textShadow == null || textShadow.getColors().length < 1) {
            inputView.setShadowLayer(0f, 0f, 0f, Color.parseColor("#00000000"));
            strokeView.setShadowLayer(0f, 0f, 0f, Color.parseColor("#00000000"));
        } else {
            // TextView.setShadowLayer removes the shadow when the radius is 0, so a zero radius is
            // raised to 1 on the style object itself.
            if (textShadow.getColors().length > 0 && textShadow.radius == 0f) {
                textShadow.radius = 1f;
            }
            // With stroke type 0 the shadow goes on the input view, otherwise on the stroke view;
            // the other view's shadow is cleared so it is never drawn twice.
            if (textStrokeColor.getColorType() == 0) {
                inputView.setShadowLayer(textShadow.radius, textShadow.offsetX, textShadow.offsetY, textShadow.getStartColor());
                strokeView.setShadowLayer(0f, 0f, 0f, Color.parseColor("#00000000"));
            } else {
                inputView.setShadowLayer(0f, 0f, 0f, Color.parseColor("#00000000"));
                strokeView.setShadowLayer(textShadow.radius, textShadow.offsetX, textShadow.offsetY, textShadow.getStartColor());
            }
        }
    }

    private void updateStrokeText() {
        String strokeStr = inputView.getText().toString();
        // Type 1 uses the style's radius as the stroke width and its start colour; any other type
        // gets width 0 and white. The text is copied in both branches so the layers stay aligned.
        if (this.textStrokeColor.getColorType() == 1) {
            setStrokeWidth((int) textStrokeColor.getRadius());
            strokeView.setTextColor(this.textStrokeColor.getStartColor());
            strokeView.setHintTextColor(this.textStrokeColor.getStartColor());
            strokeView.setText(strokeStr);
        } else {
            setStrokeWidth(0);
            strokeView.setTextColor(Color.parseColor("#FFFFFF"));
            strokeView.setHintTextColor(Color.parseColor("#FFFFFF"));
            strokeView.setText(strokeStr);
        }
    }

    /**
     * Shadow placement depends on the stroke type, and the stroke and bg updates copy the input's
     * current text; invalidate and requestLayout then redraw and remeasure the stack.
     */
    private void refreshAll() {
        updateShadow();
        updateInputShader();
        updateStrokeText();
        updateBgText();
        invalidate();
        requestLayout();
    }


    /**
     * Sums the child heights so the bitmap covers the full content, not only the visible part.
     * Returns null before layout, when the width or the total height is 0.
     */
    public Bitmap getScrollScreenShot() {
        if (scrollContainer == null) {
            return null;
        }
        int heightTotal = 0;
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            heightTotal += scrollContainer.getChildAt(i).getHeight();
        }
        if (scrollContainer.getWidth() > 0 && heightTotal > 0) {
            Bitmap bitmapRoot = Bitmap.createBitmap(scrollContainer.getWidth(), heightTotal, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bitmapRoot);
            scrollContainer.draw(cv);
            return bitmapRoot;
        }
        return null;
    }

    public int getFontResId() {
        return fontResId;
    }

    public String getText() {
        return inputView.getText() != null ? inputView.getText().toString() : "";
    }

    public GradientFill getTextBgColor() {
        return textBgColor;
    }

    public SolidFill getTextColor() {
        return textColor;
    }

    public ShadowStyle getTextShadow() {
        return textShadow;
    }

    public GlowStyle getTextStrokeColor() {
        return textStrokeColor;
    }

    public Bitmap getScreenshot() {
        return getScrollScreenShot();
    }

    /**
     * Picks one entry from the palette loaded from TextStyle when the view is built.
     */
    public GradientPaint randomColor() {
        return colors.get(RandomUtil.nextInt(0, colors.size()));
    }

    public void setStyle(
            @NonNull SolidFill textColor,
            @NonNull GlowStyle textStrokeColor,
            @NonNull GradientFill textBgColor,
            @Nullable ShadowStyle textShadow
    ) {
        setStyleAndRefresh(textColor, textStrokeColor, textBgColor, textShadow, false);
    }


    /**
     * Stores all four styles; refreshAll applies them, then setText re-sets the current text,
     * which refreshes again and posts one more refresh. forceRefresh queues a further setText
     * through post.
     */
    public void setStyleAndRefresh(
            @NonNull SolidFill textColor,
            @NonNull GlowStyle textStrokeColor,
            @NonNull GradientFill textBgColor,
            @Nullable ShadowStyle textShadow,
            boolean forceRefresh
    ) {
        this.textColor = textColor;
        this.textStrokeColor = textStrokeColor;
        this.textBgColor = textBgColor;
        this.textShadow = textShadow;
        refreshAll();
        setText(inputView.getText().toString());
        if (forceRefresh) {
            post(this::refreshText);
        }
    }

    /**
     * If the font cannot be loaded, the exception is swallowed before fontResId changes, so the
     * previous font and id stay.
     */
    public void setFontResId(@NonNull int fontResId) {
        try {
            Typeface customFont = ResourcesCompat.getFont(getContext(), fontResId);
            inputView.setTypeface(customFont);
            strokeView.setTypeface(customFont);
            bgView.setTypeface(customFont);
            this.fontResId = fontResId;
            refreshAll();
            post(this::refreshAll);
        } catch (Exception ignored) {
        }
    }

    /**
     * The size is set in sp on all three views so the layers stay aligned; no refresh runs here.
     */
    public void setFontSize(float textSize) {
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * The value goes to the three text views and to TextBgSpan through refreshAll; super is not
     * called, so the RelativeLayout's own child placement is unchanged.
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        inputView.setGravity(gravity);
        strokeView.setGravity(gravity);
        bgView.setGravity(gravity);
        refreshAll();
        post(this::refreshAll);
    }

    /**
     * The width is written back into the current stroke style's radius, so the style and the paint
     * agree; the paint is also set back to stroke style.
     */
    public void setStrokeWidth(int width) {
        textStrokeColor.setRadius(width);
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(width);
        tp.setStyle(Paint.Style.STROKE);
    }

    /**
     * All three views get the same text and hint so they measure and wrap identically; the hint is
     * set only when the text is empty.
     */
    public void setText(String text) {
        inputView.setText(text);
        strokeView.setText(text);
        bgView.setText(text);
        if (TextUtils.isEmpty(text)) {
            inputView.setHint(R.string.subject_input_tip);
            strokeView.setHint(R.string.subject_input_tip);
            bgView.setHint(R.string.subject_input_tip);
        } else {
            inputView.setHint("");
            strokeView.setHint("");
            bgView.setHint("");
        }
        refreshAll();
        post(this::refreshAll);
    }

    private static float minOf(float... values) {
        // Starting at Float.MAX_VALUE means an empty argument list returns it unchanged.
        float min = Float.MAX_VALUE;
        for (float value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private static float maxOf(float... values) {
        // -Float.MAX_VALUE is the most negative float; Float.MIN_VALUE would be the smallest
        // positive value instead.
        float max = -Float.MAX_VALUE;
        for (float value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public StyleEditText(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public StyleEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Re-sets the current text, which runs refreshAll now and once more through post.
     */
    private void refreshText() {
        setText(inputView.getText().toString());
    }

    /**
     * Returns the shift needed to bring the span [min, max] inside [safeMinRequired, safeMaxRequired].
     */
    private static float overflowOffset(float min, float max, float safeMinRequired, float safeMaxRequired) {
        // Too low only: l is the push needed and r the room on the far side. If the room suffices,
        // push by l; otherwise use all the room plus half the shortfall. For example, bounds
        // [68,956] and span [20,940] give l 48, r 16 and a result of 32, leaving 16 over on each
        // side.
        if (min < safeMinRequired && max < safeMaxRequired) {
            float l = safeMinRequired - min;
            float r = safeMaxRequired - max;
            if (l < r) {
                return l;
            } else {
                return r + (l - r) / 2;
            }
        } else if (max > safeMaxRequired && min > safeMinRequired) {
            // The mirror case, for a span that is too high only, returns a negative shift.
            float r = max - safeMaxRequired;
            float l = min - safeMinRequired;
            if (r < l) {
                return -r;
            } else {
                return -(l + (r - l) / 2);
            }
        } else if (min < safeMinRequired && max > safeMaxRequired) {
            // Over both bounds: shift by half the difference so the overflow is equal on both
            // sides. For example, span [40,1000] has l 28 and r 44, moves by -8 to [32,992], and
            // is 36 over on each side.
            float r = max - safeMaxRequired;
            float l = safeMinRequired - min;
            if (r > l) {
                return -(r - l) / 2;
            } else {
                return (l - r) / 2;
            }
        }
        // Any other case, including a span already inside both bounds, returns 0.
        return 0;
    }


}
