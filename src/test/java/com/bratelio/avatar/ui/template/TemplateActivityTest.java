package com.bratelio.avatar.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.avatar.ui.editor.AvatarEditorActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.store.Prefs;
import standin.AvatarApiServer;

/** The template list shows the avatar API's templates of its tag; a tap opens the editor on one. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    @Test
    public void listsTemplatesAndOpensEditor() throws Exception {
        // AvatarApi builds its client once a process, so the server is left running for later tests.
        AvatarApiServer server = new AvatarApiServer();
        server.start(0);
        Prefs.getInstance().putString("avatar_api_base_url", server.baseUrl() + "/");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 2000 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvatarEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("tp_girl", editor.getStringExtra("templateId"));
    }
}
