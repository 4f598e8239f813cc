package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity base. onReleaseResources runs once, as soon as the activity is known to be
 * finishing (on pause), or at the latest on destroy.
 */
public class BaseActivity extends AppCompatActivity {
    private boolean released;

    protected void onReleaseResources() {
    }

    private void releaseOnce() {
        if (!released) {
            released = true;
            onReleaseResources();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            releaseOnce();
        }
    }

    @Override
    protected void onDestroy() {
        releaseOnce();
        super.onDestroy();
    }
}
