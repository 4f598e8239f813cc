package app.mark;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.maker.StickerBitmap;

import app.ui.GlowStyle;
import app.ui.GradientFill;
import app.ui.ShadowStyle;
import app.ui.SolidFill;

/**
 * One sticker placed on the maker's canvas: its bitmap, where the matrix puts it, and for a text
 * mark the text and the style it was drawn with. An image mark keeps the StickerBitmap it came from.
 */
public class StickerMark {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;

    private final int type;
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    @Nullable
    private final StickerBitmap source;
    private String text;
    private SolidFill textColor;
    private GlowStyle strokeStyle;
    private GradientFill backgroundStyle;
    private ShadowStyle shadowStyle;
    private float fontSizePx;
    private int fontId;
    private int gravity;
    @Nullable
    private String styleId;
    private boolean visible = true;

    public StickerMark(StickerBitmap source, @Nullable String styleId) {
        this.type = TYPE_IMAGE;
        this.source = source;
        this.bitmap = source.getBitmap();
        this.styleId = styleId;
    }

    public StickerMark(Bitmap bitmap, String text, SolidFill textColor, GlowStyle strokeStyle,
                       GradientFill backgroundStyle, ShadowStyle shadowStyle, float fontSizePx,
                       int fontId, int gravity, @Nullable String styleId) {
        this.type = TYPE_TEXT;
        this.source = null;
        this.bitmap = bitmap;
        this.text = text;
        this.textColor = textColor;
        this.strokeStyle = strokeStyle;
        this.backgroundStyle = backgroundStyle;
        this.shadowStyle = shadowStyle;
        this.fontSizePx = fontSizePx;
        this.fontId = fontId;
        this.gravity = gravity;
        this.styleId = styleId;
    }

    public int getType() {
        return type;
    }

    /**
     * A text mark stays focused while the style panel opens, so a picked style restyles it.
     */
    public boolean keepsFocus() {
        return type == TYPE_TEXT;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    @Nullable
    public StickerBitmap getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public SolidFill getTextColor() {
        return textColor;
    }

    public GlowStyle getStrokeStyle() {
        return strokeStyle;
    }

    public GradientFill getBackgroundStyle() {
        return backgroundStyle;
    }

    public ShadowStyle getShadowStyle() {
        return shadowStyle;
    }

    public float getFontSizePx() {
        return fontSizePx;
    }

    public int getFontId() {
        return fontId;
    }

    public int getGravity() {
        return gravity;
    }

    @Nullable
    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(@Nullable String styleId) {
        this.styleId = styleId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The current scale of the matrix; rotation does not change it.
     */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Scales the mark about its centre so that its scale becomes the given one.
     */
    public void setScale(float scale) {
        float current = getScale();
        if (current <= 0) {
            return;
        }
        float[] center = getCenter();
        matrix.postScale(scale / current, scale / current, center[0], center[1]);
    }

    public float getRotation() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /**
     * Where the bitmap's centre lands on the canvas.
     */
    public float[] getCenter() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /**
     * Whether the canvas point lies on the bitmap as the matrix places it.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
