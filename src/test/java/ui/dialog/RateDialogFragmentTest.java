package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.store.Prefs;
import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private View openFromSettings(SettingsActivity activity) {
        activity.findViewById(R.id.rate).performClick();
        ShadowLooper.idleMainLooper();
        return ((RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("grade")).requireView();
    }

    /** OK on the five stars it opens with goes to the store page; three stars lead to the group-join dialog. */
    @Test
    public void fiveStarsOpenTheStoreFewerTheGroupJoinDialog() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        openFromSettings(activity).findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        View dialog = openFromSettings(activity);
        ((ViewGroup) dialog.findViewById(R.id.star_container)).getChildAt(2).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("wagroup_join_dialog"));
        assertTrue(Prefs.getInstance().getBoolean("app_rated", false));
    }

    /** Unasked, the prompt waits for a first pack added and then shows once. */
    @Test
    public void unforcedPromptWaitsForAFirstPackThenShowsOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertFalse(RateDialogFragment.showIfNeeded(activity, false));
        Prefs.getInstance().put("pack_activated_once", true);
        assertTrue(RateDialogFragment.showIfNeeded(activity, false));
        assertFalse(RateDialogFragment.showIfNeeded(activity, false));
    }
}
