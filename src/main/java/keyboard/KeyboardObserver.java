package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports whether the soft keyboard shows, judged from the window's visible height after each
 * layout: the keyboard is showing while more than a quarter of the screen is covered. Only changes
 * are reported.
 */
public class KeyboardObserver {
    public interface Listener {
        void onKeyboardChanged(boolean isKeyboardShowing);
    }

    public static void observe(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean now = height > 0 && height - visible.bottom > height / 4;
                if (now != showing) {
                    showing = now;
                    listener.onKeyboardChanged(now);
                }
            }
        });
    }
}
