package signin;

import android.content.Intent;

/**
 * A sign-in flow that started an activity and takes its result.
 */
public interface SignInHelper {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
