/*
 * RecyclerView decoration that reserves the same spacing in pixels on all four sides of every
 * item. The gap between two neighbouring items is twice the spacing, while the list edges get it
 * once.
 */
package app.util2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    /**
     *
     * @param spaceHeight recycler item spacing
     * @param spanCount span count
     *
     * */
    public  SpacingItemDecoration(int spaceHeight, int spanCount){
        this.spacing = spaceHeight;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 8, adjacent items end up 16 pixels apart and items next to the
        // RecyclerView's edge are inset by 8.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;
    }
}
