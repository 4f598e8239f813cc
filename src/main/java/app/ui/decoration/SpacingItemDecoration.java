/*
 * Gives the first RecyclerView item no side or top spacing and only a quarter of the spacing below
 * it, while every other item takes its offsets from GridSpacingItemDecoration.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.GridSpacingItemDecoration;

public class SpacingItemDecoration extends GridSpacingItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing, int spanCount) {
        super(spacing, spanCount);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // The first item gets no side or top spacing, only a quarter gap below it.
        if (position == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Integer division: a spacing of 10 gives 2, and any spacing below 4 gives no gap.
            outRect.bottom = spacing / 4;
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
