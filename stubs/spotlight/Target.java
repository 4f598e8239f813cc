// Stand-in for the Spotlight library, not served by Maven Central: one highlighted place, its
// hole shape and the overlay view shown with it.
package spotlight;

import android.graphics.PointF;
import android.view.View;

public class Target {
    final PointF anchor;
    final Shape shape;
    final View overlay;

    private Target(PointF anchor, Shape shape, View overlay) {
        this.anchor = anchor;
        this.shape = shape;
        this.overlay = overlay;
    }

    public static class Builder {
        private PointF anchor = new PointF();
        private Shape shape;
        private View overlay;

        /** Anchors the target at the centre of the view on screen. */
        public Builder setAnchor(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            anchor = new PointF(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, shape, overlay);
        }
    }
}
