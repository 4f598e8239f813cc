/*
 * Watches the Fresco load of the PGC background image and, once the final image is set, posts a
 * PgcAvatarShowTask to the UI thread to reveal the masks over it.
 */
package app.feed;

import android.graphics.drawable.Animatable;

import app.util2.ThreadUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class PgcAvatarListener extends BaseControllerListener<ImageInfo> {

    final UserRefresher refresher;

    PgcAvatarListener(UserRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        ThreadUtils.runOnUiThread(new PgcAvatarShowTask(this), 0, 0);
    }
}
