package anim.maker;

import android.net.Uri;
import android.view.View;

import db.b_2;
import db.c_2;

import app.config.ConfigLoader;
import logging.Logger;
import task.UiTask;
import app.util2.UriUtils;
import app.util2.StringUtils;

import r9.e_2;

import w9.a_2;

/**
 * Shows the spinner and disables Done before loading. An empty path returns right after, leaving
 * both that way.
 */
class PreviewImageTask extends UiTask {
    final AnimMakerFragment fragment;
    final String path;
    final String path2;

    @Override
    public void execute() {
        Logger.debug("AnimMakerFragment", "previewImage: path=" + path);
        fragment.previewLoading.setVisibility(View.VISIBLE);
        fragment.setDoneEnabled(false);
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // set preview image
        c_2 request = c_2.u(UriUtils.toUri(path));
        b_2 lowRequest = (StringUtils.startsWith(path, "file://") ? request.b().c() : request).a();


        e_2 builder = r9.c_2.h();
        if (!StringUtils.isEmpty(path2)) {
            c_2 content = c_2.u(Uri.parse(path2));
            b_2 contentLowRequest = content.a();
            builder.C(contentLowRequest);
        }
        // Autoplay comes from config, and the previous controller is reused. The listener keeps
        // lowRequest for later cache lookups.
        a_2 controller = builder
                .B(lowRequest)
                .y(ConfigLoader.getInstance().isAutoPlayEnabled())
                .b(fragment.previewImage.getController())
                .A(new PreviewControllerListener(this, lowRequest))
                .build();

        fragment.previewImage.setController(controller);
    }

    PreviewImageTask(AnimMakerFragment animMakerFragment, String path, String path2) {
        this.fragment = animMakerFragment;
        this.path = path;
        this.path2 = path2;
    }
}
