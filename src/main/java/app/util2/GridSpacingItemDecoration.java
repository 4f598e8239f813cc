/*
 * A RecyclerView decoration that chooses each item's offsets from its layout params type.
 * Staggered-grid and grid items get spacing that depends on the item's span column. Items under
 * any other layout manager get the full spacing on every side. The decoration keeps no per-item
 * state, so the offsets depend only on the constructor values and each item's params.
 */
package app.util2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Offsets are set per item from spacing and spanCount. reverseLayout is read but never set in this
 * class.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the staggered branch reads this. Its false default keeps the outer edges at the full
     * spacing.
     */
    private boolean reverseLayout;
    private int spanCount;
    private int spacing;

    /**
     * spacing is in pixels. spanCount should match the layout manager's, because the staggered and
     * grid branches divide by it or by spanCount - 1.
     */
    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Full-span items get no offsets beyond super's.
            if (layoutParams.isFullSpan()) {
                return;
            }

            // Vertical offsets are half the spacing on each side, so two stacked items together
            // get one full gap. Integer division drops the odd pixel: 15 gives 7 and 7.
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;

            // Example with spacing 30 and spanCount 3: index 0 gets left 30 and right 10, and
            // index 2 gets left 10 and right 30.
            if (layoutParams.getSpanIndex() == 0) {// Left
                if (reverseLayout) {
                    outRect.left = 0;
                } else {
                    outRect.left = spacing;
                }

                outRect.right = spacing / spanCount;
            } else if (layoutParams.getSpanIndex() == spanCount - 1) {// Right
                outRect.left = spacing / spanCount;
                if (reverseLayout) {
                    outRect.right = 0;
                } else {
                    outRect.right = spacing;
                }
            } else {// Center
                // Middle columns scale by their position. With spacing 30, spanCount 3 and index
                // 1, left is 10 * (3 - 1) = 20 and right is 10 * (1 + 1) = 20.
                outRect.left = spacing / spanCount * (spanCount - layoutParams.getSpanIndex());
                outRect.right = spacing / spanCount * (layoutParams.getSpanIndex() + 1);
            }
        } else if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Only items one span wide get offsets.
            if (layoutParams.getSpanSize() != 1) {
                return;
            }
            // An odd spacing adds 2 to the vertical offsets and removes 2 from the inner
            // horizontal ones. With spacing 15, top and bottom are 7 + 2 = 9, and the inner side
            // is 7 - 2 = 5.
            int adjustfix = spacing % 2 > 0 ? 2 : 0;
            outRect.top = spacing / 2 + adjustfix;
            outRect.bottom = spacing / 2 + adjustfix;

            if (layoutParams.getSpanIndex() == 0) {// Left
                outRect.left = spacing;
                outRect.right = spacing / 2 - adjustfix;
            } else if (layoutParams.getSpanIndex() % (spanCount - 1) == 0) {// Right
                outRect.left = spacing / 2 - adjustfix;
                outRect.right = spacing;
            } else {// Center
                outRect.left = spacing / 2 - adjustfix;
                outRect.right = spacing / 2 - adjustfix;
            }

        } else {
            // Other layout managers: the same spacing on every side
            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
