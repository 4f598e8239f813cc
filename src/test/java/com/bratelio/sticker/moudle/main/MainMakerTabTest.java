package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.telegramsticker.tgsticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.gallery.GalleryDialogFragment;
import testing.BackendRule;
import testing.TestApp;

/**
 * The maker button in the middle of the bottom bar, when the remote config asks for it. A class of
 * its own: the bar reads that config once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMakerTabTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theConfiguredMakerTabOpensTheGalleryEditorAndTheHomeTabStays() {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("bottom_extra_tab", "{\"tab\":\"Maker\"}"));
        StyleActivity main = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.main_pager_indicator);
        assertEquals(4, bar.getChildCount());
        // The home tab's own maker button gives way to the bar's.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ngallery_container).getVisibility());

        bar.getChildAt(2).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("gallery_editor") instanceof GalleryDialogFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.style_content).getVisibility());
    }
}
