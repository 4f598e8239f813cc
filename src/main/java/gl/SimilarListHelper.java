package gl;

import android.view.View;

/**
 * The related-sticker list under a sticker's detail.
 */
public class SimilarListHelper {
    /** Hides the list and its title, for a sticker that has no related stickers. */
    public static void hide(View list, View title) {
        if (list != null) {
            list.setVisibility(View.GONE);
        }
        if (title != null) {
            title.setVisibility(View.GONE);
        }
    }
}
