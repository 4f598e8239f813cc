/*
 * Spaces a RecyclerView grid evenly by setting each item's offsets from its column, with or
 * without a margin at the outer edges.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // When the adapter position is unavailable, the layout position is tried; with neither,
        // the offsets are left untouched.
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
        }
        // The column is derived on the assumption that each item takes exactly one span, filled in
        // order.
        int column = position % spanCount;

        // With spacing 12 and three columns, the lefts are 12, 8 and 4 and the rights are 4, 8 and
        // 12, so each inner gap and both edges get 12.
        if (includeEdge) {
            // 方式一：包含边缘间距
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // 顶部
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // 方式二：不包含边缘间距
            outRect.left = column * spacing / spanCount;
            // Same grid without edges: the lefts are 0, 4 and 8 and the rights are 8, 4 and 0,
            // which keeps inner gaps at 12 and the edges at 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) { // 非顶部
                outRect.top = spacing;
            }
        }
    }
}
