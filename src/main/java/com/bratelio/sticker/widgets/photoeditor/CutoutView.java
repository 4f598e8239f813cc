/*
 * The photo is drawn fit-centred through a matrix that updateMatrix rebuilds from the current view
 * and photo sizes. In modes 1 and 2, each touch builds both a path and a rectangle from the same
 * points. On lift, the shape matching the mode goes to cut, which maps it back into photo pixels
 * through the inverse matrix. cut then does the bitmap work in a ThreadUtils.runOnBackground task,
 * and both listeners are invoked from inside that task.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.ThreadUtils;

/**
 * Shows a photo to cut. Mode 0 only shows it; in mode 1 a finger draws the outline to keep, in
 * mode 2 it drags the rectangle to keep. When the finger lifts, the kept part is cut out (outside
 * it transparent), cropped to its bounds, saved as a webp file on a background thread, and the
 * file's path goes to the save listener.
 */
public class CutoutView extends View {
    public interface OnCutoutListener {
        void onCutoutEnd();

        void onCutoutStart();
    }

    public interface OnSaveCompleteListener {
        void onSaveComplete(String path);
    }

    /**
     * White outline with a black shadow, drawn over the photo only while a finger is down.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private Bitmap photo;
    /**
     * 0 only shows the photo, 1 is the freehand outline and 2 is the rectangle. Any other value
     * draws no outline and cuts with the rectangle on lift.
     */
    private int mode;
    private float startX;
    private float startY;
    private boolean drawing;
    private OnCutoutListener cutoutListener;
    private OnSaveCompleteListener saveListener;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6);
        linePaint.setColor(Color.WHITE);
        linePaint.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        requestLayout();
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        drawing = false;
        path.reset();
        invalidate();
    }

    public void setOnCutoutListener(OnCutoutListener listener) {
        this.cutoutListener = listener;
    }

    public void setOnSaveCompleteListener(OnSaveCompleteListener listener) {
        this.saveListener = listener;
    }

    private void updateMatrix() {
        matrix.reset();
        if (photo == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre example: a 1000x500 view and a 2000x2000 photo give scale min(0.5, 0.25) =
        // 0.25. The photo then shows at 500x500, shifted 250px right to centre it.
        float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2f, (getHeight() - photo.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo == null || photo.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(photo, matrix, null);
        if (!drawing) {
            return;
        }
        if (mode == 1) {
            canvas.drawPath(path, linePaint);
        } else if (mode == 2) {
            canvas.drawRect(rect, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With mode 0 or no photo, touches get the default View handling.
        if (photo == null || mode == 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                startX = x;
                startY = y;
                path.reset();
                path.moveTo(x, y);
                // Both shapes are kept up to date whatever the mode, so the mode matters only for
                // drawing and on lift.
                rect.set(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // Joins the last point to the first, so a freehand stroke encloses an area.
                path.close();
                Path kept = new Path();
                if (mode == 1) {
                    kept.set(path);
                } else {
                    kept.addRect(rect, Path.Direction.CW);
                }
                cut(kept);
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Cuts the photo to the given outline, in view coordinates. An outline with no area keeps
     * nothing and saves nothing.
     */
    private void cut(Path outline) {
        updateMatrix();
        Matrix toPhoto = new Matrix();
        // The inverse maps view coordinates to photo pixels. With the 0.25 scale and 250px shift
        // above, view point (300, 100) becomes photo point (200, 400).
        matrix.invert(toPhoto);
        Path inPhoto = new Path(outline);
        inPhoto.transform(toPhoto);
        RectF bounds = new RectF();
        inPhoto.computeBounds(bounds, true);
        // intersect clips the bounds to the photo and returns false when they miss it. A tap,
        // whose shape has no area, also stops here, before any listener is called.
        if (!bounds.intersect(0, 0, photo.getWidth(), photo.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
            return;
        }
        // The task works on this reference, taken now, not on whatever the field holds when the
        // task runs.
        Bitmap source = photo;
        if (cutoutListener != null) {
            cutoutListener.onCutoutStart();
        }
        ThreadUtils.runOnBackground(() -> {
            int w = (int) bounds.width();
            int h = (int) bounds.height();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Moves the cropped area's top-left corner to the bitmap's origin; the width and
            // height above drop fractions of a pixel.
            canvas.translate(-bounds.left, -bounds.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawPath(inPhoto, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps photo pixels only where the filled outline was drawn; everything else
            // stays transparent.
            canvas.drawBitmap(source, 0, 0, paint);
            String dir = FileUtils.rootDir + File.separator + "temp";
            FileUtils.createDirectory(dir);
            // Every cut writes to this same path.
            String file = dir + File.separator + ".cut_manual.webp";
            boolean saved = BitmapUtils.save(result, file);
            BitmapUtils.recycle(result);
            // onCutoutEnd follows every started cut, saved or not. The path is reported only after
            // a successful save.
            if (cutoutListener != null) {
                cutoutListener.onCutoutEnd();
            }
            if (saved && saveListener != null) {
                saveListener.onSaveComplete(file);
            }
        });
    }
}
