/*
 * Maps one app bar offset to a toolbar background colour: transparent white when expanded, opaque
 * white when fully collapsed, and partial alpha in between. scrollState records the end reached,
 * so each end colour is set only when that end is newly reached.
 */
package app.feed;

import com.google.android.material.appbar.AppBarLayout;

import task.UiTask;
import app.util2.ColorParser;

class ToolbarAlphaTask extends UiTask {

    final AppBarOffsetListener listener;
    final int offset;
    final AppBarLayout layout;

    ToolbarAlphaTask(AppBarOffsetListener listener, int offset, AppBarLayout layout) {
        this.listener = listener;
        this.offset = offset;
        this.layout = layout;
    }

    @Override
    public void execute() {
        if (offset == 0) {
            if (listener.scrollState != 0) {
                listener.scrollState = 0;
                // 0xFFFFFF has alpha 0, so this is fully transparent white; the collapsed branch
                // uses opaque 0xFFFFFFFF.
                listener.refresher.fragment.toolbarBackground.setBackgroundColor(0xFFFFFF);
            }
        } else if (Math.abs(offset) >= layout.getTotalScrollRange()) {
            if (listener.scrollState != 1) {
                listener.scrollState = 1;
                listener.refresher.fragment.toolbarBackground.setBackgroundColor(0xFFFFFFFF);
            }
        } else {
            // Offsets are negative while collapsing. For example, offset -50 with a total range of
            // 200 gives 50*255/200 = 63.75, which is truncated to alpha 63; scrollState is left
            // unchanged here.
            int alpha = (int) ((Math.abs(offset) * 255f / layout.getTotalScrollRange()));
            listener.refresher.fragment.toolbarBackground
                    .setBackgroundColor(ColorParser.instance.parseColorWithAlpha(alpha, "FFFFFF"));
        }
    }
}
