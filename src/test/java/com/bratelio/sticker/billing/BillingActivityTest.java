package com.bratelio.sticker.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.DebugUtils;
import core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    /** The billing page opens with its fragment; a user whose record holds no paid plan stays free. */
    @Test
    public void billingPageOpensAndAnUnpaidUserStaysFree() {
        AppContext.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BillingActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BillingActivity page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BillingFragment);

        DebugUtils.setDebugMode(false);
        User user = new User();
        user.setId("u1");
        UserManager.getInstance().setUser(user);
        assertFalse(UserManager.getInstance().isProUser());
        user.setProType(BillingConfig.PRO_MONTH);
        assertTrue(UserManager.getInstance().isProUser());
        UserManager.getInstance().setUser(null);
    }
}
