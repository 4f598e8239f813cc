// Stand-in for the Spotlight library, not served by Maven Central: the shape of a target's hole.
package spotlight;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

public interface Shape {
    long DEFAULT_DURATION = 500L;
    TimeInterpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(2f);

    void draw(Canvas canvas, PointF point, float value, Paint paint);

    long getDuration();

    TimeInterpolator getInterpolator();
}
