package anim.maker;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import app.util2.ThreadUtils;

import db.b_2;

import w9.c_2;

import za.h_2;

/**
 * Success and failure are both re-posted as UI tasks; animatable may be null.
 */
class PreviewControllerListener extends c_2<h_2> {
    final PreviewImageTask task;
    final b_2 request;

    PreviewControllerListener(PreviewImageTask previewImageTask, b_2 lowRequest) {
        this.task = previewImageTask;
        this.request = lowRequest;
    }

    @Override
    public void d(String id, @Nullable h_2 imageInfo, @Nullable Animatable animatable) {
        ThreadUtils.runUiTask(new PreviewLoadedTask(this, animatable), 0L, 0L);
    }

    @Override
    public void b(String id, Throwable throwable) {
        ThreadUtils.runUiTask(new PreviewFailedTask(this), 0L, 0L);
    }
}
