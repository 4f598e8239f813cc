/*
 * Marks live in one list whose order is both the drawing order and the index given to listeners.
 * focusIndex points into that list, and -1 means nothing is focused. Each mark carries its own
 * matrix from bitmap to view coordinates. Adding, replacing and the gestures all edit that matrix,
 * and getMarkRegion and getTemplate read it back to describe the marks in a 512-unit space. Focus
 * changes pass through setFocus, so the focus listener hears of each real change. A tap on a text
 * mark reaches the select listener as onSelect if the mark was not yet focused, or onEdit if it
 * already was.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;

import java.util.ArrayList;
import java.util.List;

import app.mark.StickerMark;
import app.ui.GlowStyle;
import app.ui.GradientFill;
import app.ui.ShadowStyle;
import app.ui.SolidFill;

/**
 * The maker's canvas: a base bitmap under a stack of sticker marks. One finger moves the focused
 * mark, two fingers scale and turn it. A tap focuses the mark under it; a tap on the focused text
 * mark asks to edit it, and with the hide feature on the mark is hidden while it is edited.
 */
public class DrawView extends View {

    /**
     * Receives the old and new index and mark on a focus change; -1 and null stand for no focus.
     */
    public interface StickerMarkFocusListener {
        void onFocusChanged(int oldIndex, StickerMark oldMark, int newIndex, StickerMark newMark);
    }

    /**
     * Both methods receive the tapped text mark's index and its text settings. onSelect comes when
     * the press also focused the mark; onEdit comes when the mark was already focused.
     */
    public interface TextStickerSelectListener {
        void onSelect(int index, String text, SolidFill color, GlowStyle stroke, GradientFill background, ShadowStyle shadow,
                      float fontSizePx, int fontId, int gravity, @Nullable String styleId);

        void onEdit(int index, String text, SolidFill color, GlowStyle stroke, GradientFill background, ShadowStyle shadow,
                    float fontSizePx, int fontId, int gravity, @Nullable String styleId);
    }

    /**
     * Indexed by the source's type. Index 0 is never chosen, because getTemplate needs a type
     * above 0, and types past the end map to the meme material.
     */
    private static final String[] MATERIAL_NAMES = {"", Material.MATERIAL_EMOJI, Material.MATERIAL_MEME,
            Material.MATERIAL_XMAS, Material.MATERIAL_MEME_ONLINE};

    private final List<StickerMark> marks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels a single finger may travel from its down point before the press stops counting as a
     * tap.
     */
    private final int touchSlop;
    private Bitmap bitmap;
    private int focusIndex = -1;
    private boolean touchEnable = true;
    private boolean hideFeatureEnable;
    private StickerMarkFocusListener focusListener;
    private TextStickerSelectListener selectListener;

    /**
     * Gesture state: the last point drives one-finger drags, the down point drives the slop test,
     * and the last finger distance and angle drive two-finger scale and turn.
     */
    private float lastX, lastY, downX, downY;
    private float lastDistance, lastAngle;
    private boolean moved;
    /**
     * Whether the mark under the press was already focused before it; this makes the second tap on
     * a text mark an edit rather than a select.
     */
    private boolean focusedOnDown;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        focusPaint.setStyle(Paint.Style.STROKE);
        // 2dp frame line, converted to pixels.
        focusPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        focusPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * When false, onTouchEvent returns false, so touches go on to other views.
     */
    public void setIsTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    /**
     * Only onTap reads this. A mark hidden for editing stays hidden until showMark,
     * refreshFocusedMark or resetEditState shows it.
     */
    public void setHideFeatureEnable(boolean enable) {
        hideFeatureEnable = enable;
    }

    public void setOnStickerMarkFocusChangeListener(StickerMarkFocusListener listener) {
        focusListener = listener;
    }

    public void setOnTextStickerSelect(TextStickerSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Adds an image mark centred on the canvas and focuses it.
     */
    public StickerMark addStickerBitmap(StickerBitmap item, @Nullable String styleId) {
        StickerMark mark = new StickerMark(item, styleId);
        return addMark(mark, true);
    }

    public StickerMark addTextSticker(Bitmap bitmap, String text, SolidFill color, GlowStyle stroke, GradientFill background,
                                      ShadowStyle shadow, float fontSizePx, int fontId, int gravity, @Nullable String styleId) {
        return addTextMark(bitmap, text, color, stroke, background, shadow, fontSizePx, fontId, gravity, true, styleId);
    }

    /**
     * Adds a text mark centred on the canvas; focus says whether it takes the focus. A null bitmap
     * adds nothing.
     */
    @Nullable
    public StickerMark addTextMark(Bitmap bitmap, String text, SolidFill color, GlowStyle stroke, GradientFill background,
                                   ShadowStyle shadow, float fontSizePx, int fontId, int gravity, boolean focus,
                                   @Nullable String styleId) {
        if (bitmap == null) {
            return null;
        }
        StickerMark mark = new StickerMark(bitmap, text, color, stroke, background, shadow, fontSizePx, fontId, gravity, styleId);
        return addMark(mark, focus);
    }

    /**
     * Puts a new text mark in place of the one at index, where that one stood; an index out of
     * range adds it instead.
     */
    public StickerMark replaceTextSticker(Bitmap bitmap, int index, String text, SolidFill color, GlowStyle stroke,
                                          GradientFill background, ShadowStyle shadow, float fontSizePx, int fontId,
                                          int gravity, @Nullable String styleId) {
        if (index < 0 || index >= marks.size()) {
            return addTextMark(bitmap, text, color, stroke, background, shadow, fontSizePx, fontId, gravity, true, styleId);
        }
        StickerMark old = marks.get(index);
        StickerMark mark = new StickerMark(bitmap, text, color, stroke, background, shadow, fontSizePx, fontId, gravity, styleId);
        float[] center = old.getCenter();
        // Centres the new bitmap on the old mark's centre, then turns and scales it about that
        // point. A text of another size thus keeps the old place, angle and size factor.
        mark.getMatrix().setTranslate(center[0] - bitmap.getWidth() / 2f, center[1] - bitmap.getHeight() / 2f);
        mark.getMatrix().postRotate(old.getRotation(), center[0], center[1]);
        mark.getMatrix().postScale(old.getScale(), old.getScale(), center[0], center[1]);
        // The new mark takes the old mark's slot, so drawing order and index stay the same.
        marks.set(index, mark);
        // Makes no focus callback if this index was already focused.
        setFocus(index);
        invalidate();
        return mark;
    }

    private StickerMark addMark(StickerMark mark, boolean focus) {
        // Before layout the view has no size, so the screen width is used and the canvas is taken
        // as square.
        int size = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : size;
        // Example: a 1080x1080 view and a 400x200 bitmap give a shift of (340, 440), which puts
        // the mark's centre at (540, 540).
        mark.getMatrix().setTranslate((size - mark.getBitmap().getWidth()) / 2f, (height - mark.getBitmap().getHeight()) / 2f);
        marks.add(mark);
        // Appended last, the mark draws above all others and is the first one markAt finds.
        if (focus) {
            setFocus(marks.size() - 1);
        }
        invalidate();
        return mark;
    }

    public int indexOfMark(StickerMark mark) {
        return marks.indexOf(mark);
    }

    @Nullable
    public StickerMark getCurrentFocusStickerMark() {
        return focusIndex >= 0 && focusIndex < marks.size() ? marks.get(focusIndex) : null;
    }

    public void clearStickerFocus() {
        setFocus(-1);
        invalidate();
    }

    public void showMark(int index) {
        if (index >= 0 && index < marks.size()) {
            marks.get(index).setVisible(true);
            invalidate();
        }
    }

    public void removeFocusedMark() {
        StickerMark mark = getCurrentFocusStickerMark();
        if (mark == null) {
            return;
        }
        int index = focusIndex;
        marks.remove(mark);
        // Set directly, not through setFocus, because the removed mark is no longer in the list.
        // Marks above it each move down one index.
        focusIndex = -1;
        if (focusListener != null) {
            focusListener.onFocusChanged(index, mark, -1, null);
        }
        invalidate();
    }

    /**
     * Shows the focused mark again and tells the listener it is still the focused one.
     */
    public void refreshFocusedMark() {
        StickerMark mark = getCurrentFocusStickerMark();
        if (mark != null) {
            mark.setVisible(true);
            if (focusListener != null) {
                // Old and new are the same here, which setFocus would skip; calling the listener
                // directly still sends the notice.
                focusListener.onFocusChanged(focusIndex, mark, focusIndex, mark);
            }
        }
        invalidate();
    }

    /**
     * Leaves editing: every mark shows again and none is focused.
     */
    public void resetEditState() {
        for (StickerMark mark : marks) {
            mark.setVisible(true);
        }
        // If a mark was focused, the listener hears that it lost focus.
        clearStickerFocus();
    }

    /**
     * Where the mark stands, in the 512 based space the templates use.
     */
    public Region getMarkRegion(StickerMark mark) {
        // Example: a 1024px wide view gives unit 2, so a centre at (512, 300) becomes (256, 150).
        // Scale and rotation pass through unchanged.
        float unit = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / 512f;
        float[] center = mark.getCenter();
        return new Region(center[0] / unit, center[1] / unit, mark.getScale(), mark.getRotation());
    }

    /**
     * The texts of the text marks, bottom first.
     */
    public ArrayList<String> getTextMarks() {
        ArrayList<String> texts = new ArrayList<>();
        for (StickerMark mark : marks) {
            if (mark.getType() == StickerMark.TYPE_TEXT) {
                texts.add(mark.getText());
            }
        }
        return texts;
    }

    /**
     * The marks as template materials, so the same sticker can be made again; null when there are
     * no marks.
     */
    @Nullable
    public StickerTemplate getTemplate() {
        if (marks.isEmpty()) {
            return null;
        }
        List<Material> materials = new ArrayList<>();
        for (StickerMark mark : marks) {
            Region region = getMarkRegion(mark);
            if (mark.getType() == StickerMark.TYPE_TEXT) {
                TextStyle style = new TextStyle();
                // Of the text style, only the font is kept, named from its resource id.
                style.setFontFamily(TextStyle.Companion.fontResIdToName(mark.getFontId()));
                materials.add(new Material(mark.getStyleId(), Material.MATERIAL_TEXT, region, mark.getText(), style, null));
            } else if (mark.getSource() != null) {
                int type = mark.getSource().getType();
                String name = type > 0 && type < MATERIAL_NAMES.length ? MATERIAL_NAMES[type] : Material.MATERIAL_MEME;
                materials.add(new Material(mark.getStyleId(), name, region, null, null, mark.getSource().getUri()));
            }
        }
        return new StickerTemplate(materials);
    }

    private void setFocus(int index) {
        if (index == focusIndex) {
            return;
        }
        int oldIndex = focusIndex;
        // Read before focusIndex changes, so this is the mark losing focus.
        StickerMark oldMark = getCurrentFocusStickerMark();
        focusIndex = index;
        if (focusListener != null) {
            focusListener.onFocusChanged(oldIndex, oldMark, index, getCurrentFocusStickerMark());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The base bitmap is stretched over the whole view, without keeping its aspect ratio.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        for (StickerMark mark : marks) {
            if (mark.isVisible()) {
                canvas.drawBitmap(mark.getBitmap(), mark.getMatrix(), paint);
            }
        }
        StickerMark focused = getCurrentFocusStickerMark();
        // Export clears the focus first (resetEditState), so the frame never reaches the sticker.
        if (focused != null && focused.isVisible()) {
            RectF bounds = new RectF(0, 0, focused.getBitmap().getWidth(), focused.getBitmap().getHeight());
            // mapRect gives the axis-aligned box around the moved, turned and scaled bitmap, so a
            // turned mark gets an upright frame around it.
            focused.getMatrix().mapRect(bounds);
            canvas.drawRect(bounds, focusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // A press on an unfocused mark focuses it at once. A press on empty space keeps
                // the current focus until the lift shows whether it was a tap.
                int hit = markAt(event.getX(), event.getY());
                // Recorded before setFocus changes focusIndex.
                focusedOnDown = hit >= 0 && hit == focusIndex;
                if (hit >= 0) {
                    setFocus(hit);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The second finger sets the baseline for scale and turn. It also marks the
                    // gesture as moved, so the lift will not count as a tap.
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                StickerMark mark = getCurrentFocusStickerMark();
                // With nothing focused, moves do nothing.
                if (mark == null) {
                    return true;
                }
                // With three or more fingers, only the first two are used.
                if (event.getPointerCount() >= 2) {
                    float[] center = mark.getCenter();
                    float distance = distance(event);
                    float angle = angle(event);
                    // Example: fingers going from 200px to 300px apart scale the mark by 1.5, and
                    // going from 10 to 25 degrees turn it 15 degrees, both about its centre. A
                    // baseline distance of 0 skips the scale.
                    if (lastDistance > 0) {
                        float factor = distance / lastDistance;
                        mark.getMatrix().postScale(factor, factor, center[0], center[1]);
                    }
                    mark.getMatrix().postRotate(angle - lastAngle, center[0], center[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // Moves within the slop still move the mark, but the lift still counts as a
                    // tap.
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        moved = true;
                    }
                    // Moves by the change since the last event rather than since the press, so the
                    // mark follows the finger.
                    mark.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The pointer count still includes the lifting finger. Taking the other
                    // finger's point as the last point stops the mark jumping on the next
                    // one-finger move.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The tap target is the mark under the lift point.
                    onTap(markAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(int index) {
        if (index < 0) {
            // A tap on empty space drops the focus.
            clearStickerFocus();
            return;
        }
        StickerMark mark = marks.get(index);
        // An image mark, or a text mark with no select listener, keeps the focus it got on the
        // press and nothing more happens.
        if (mark.getType() != StickerMark.TYPE_TEXT || selectListener == null) {
            return;
        }
        if (focusedOnDown) {
            if (hideFeatureEnable) {
                // While hidden for editing, the mark keeps its index and the focus.
                mark.setVisible(false);
                invalidate();
            }
            selectListener.onEdit(index, mark.getText(), mark.getTextColor(), mark.getStrokeStyle(), mark.getBackgroundStyle(),
                    mark.getShadowStyle(), mark.getFontSizePx(), mark.getFontId(), mark.getGravity(), mark.getStyleId());
        } else {
            selectListener.onSelect(index, mark.getText(), mark.getTextColor(), mark.getStrokeStyle(), mark.getBackgroundStyle(),
                    mark.getShadowStyle(), mark.getFontSizePx(), mark.getFontId(), mark.getGravity(), mark.getStyleId());
        }
    }

    /**
     * The topmost visible mark under the point, or -1.
     */
    private int markAt(float x, float y) {
        // Searches from the top of the list down, so overlapping marks resolve to the one drawn
        // last; hidden marks cannot be hit.
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i).isVisible() && marks.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from finger 0 to finger 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
