package app.feed;

import android.graphics.drawable.Animatable;

import app.util2.ThreadUtils;

import w9.c_2;
import za.h_2;

class PgcAvatarListener extends c_2<h_2> {

    final UserRefresher refresher;

    PgcAvatarListener(UserRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void d(String id, h_2 imageInfo, Animatable anim) {
        ThreadUtils.runOnUiThread(new PgcAvatarShowTask(this), 0, 0);
    }
}
