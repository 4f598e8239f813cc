/*
 * Shows the billing screen. onCreate sets the subscribe layout, hides the status bar, swaps a new
 * BillingFragment into the container and logs an open event, and the back key logs a back event
 * before normal handling. On API 26 only, the orientation is reset to unspecified by reflection
 * before the base onCreate runs.
 */
package com.bratelio.sticker.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telegramsticker.tgsticker.R;

import app.analytics.EventLogger;
import app.nav.TrackedActivity;
import core.AppContext;

import java.lang.reflect.Field;
import java.util.Objects;

public class BillingActivity extends TrackedActivity {

    /**
     * Any exception from creating the intent or starting the activity is caught and dropped, so a
     * failed launch is silent to the caller.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, BillingActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Done before super.onCreate so the cleared orientation is already in place when the base
        // class's onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            unlockOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        setStatusBarVisible(false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BillingFragment fragment = new BillingFragment();
        transaction.replace(com.appsflyer.R.id.container, fragment).commit();

        EventLogger.logEvent(AppContext.getContext(), "Billing", "Open");
    }

    private void unlockOrientation() {
        try {
            // Reads Activity's private mActivityInfo field; if it is missing or cannot be
            // accessed, the stack trace is printed and the orientation stays as declared.
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) mActivityInfo.get(this);
            Objects.requireNonNull(info).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        EventLogger.logEvent(AppContext.getContext(), "Billing", "Page", "Back");
        super.onBackPressed();
    }
}
