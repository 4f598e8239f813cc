/*
 * Draws a line between RecyclerView rows. getItemOffsets reserves one pixel under every item, and
 * onDraw paints the drawable into that gap below each attached child except the last.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel divider in the drawable's colour below each row but the last, inset from the left
 * and right edges.
 */
public class ColorItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int insetLeft;
    private final int insetRight;

    public ColorItemDecoration(Drawable divider, int insetLeft, int insetRight) {
        this.divider = divider;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item, the last included, gets one extra pixel at its bottom. The line drawn in
        // onDraw fills this gap.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        // The loop stops one short of the child count, so the last attached child gets no line.
        // With 4 children, lines go under indices 0 to 2.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            int top = parent.getChildAt(i).getBottom();
            divider.setBounds(left, top, right, top + 1);
            divider.draw(c);
        }
    }
}
