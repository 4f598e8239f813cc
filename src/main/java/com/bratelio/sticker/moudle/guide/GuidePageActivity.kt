/*
 * Shows the first-run guide as a full-screen GuideFragment inside a container built in code. When
 * the fragment's start action fires, it opens StyleActivity with a copy of the intent that
 * launched the guide, then finishes. The guide is marked read when the page is created. An event
 * is posted on each resume, and back presses are ignored.
 */
package com.bratelio.sticker.moudle.guide

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import com.bratelio.sticker.moudle.main.StyleActivity
import event.AppEvent
import event.AppEventBus
import app.ui.extensions.logPageActions
import guide2.GuideFragment
import app.nav.TrackedActivity
import app.sticker.ActivityFlags

class GuidePageActivity : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both window calls come before super.onCreate, so the window is set up before
        // TrackedActivity's own onCreate runs.
        setSkipStatusBar(true)
        // 让内容延伸到系统栏后面
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // replace() finds the container by id, so the view needs one even though it is built
            // without a layout file.
            id = View.generateViewId()
        }
        setContentView(container)

        // The copy keeps the action, data, flags and extras the guide was started with, and
        // changes only the target class.
        val intent = Intent(intent).apply {
            component = ComponentName(this@GuidePageActivity, StyleActivity::class.java)
        }

        supportFragmentManager.beginTransaction().apply {
            val fragment = GuideFragment()
            fragment.setStartAction {
                startActivity(intent)
                // Finishing after the start removes the guide from the back stack, so pressing
                // back in StyleActivity does not return here.
                finish()
            }
            replace(container.id, fragment)
            commit()
        }

        // The mark is set when the page is created, not in the start action, so it does not wait
        // for the user to tap start.
        ActivityFlags.markGuideRead()

        logPageActions("Guide", "Page", "Open")
    }

    companion object {
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only the first, so coming back to the guide sends the event
        // again.
        AppEventBus.getInstance().post(AppEvent(900, "guide_reading"))
    }

    // 引导页不允许返回离开
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // no-op
    }
}
