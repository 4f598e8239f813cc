package com.bratelio.sticker.moudle.main.mine.activity

import android.content.Intent
import android.view.View
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerActivity
import com.telegramsticker.tgsticker.R
import app.notification.UserMessageStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun settingsEntriesToggleNotificationsAndOpenTheirScreens() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        fun click(id: Int): Intent? {
            activity.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
            return shadowOf(activity).nextStartedActivity
        }
        activity.findViewById<android.widget.CompoundButton>(R.id.switch_noti).apply { isChecked = true; isChecked = false }
        assertFalse(UserMessageStore.isEnabled())
        assertEquals(FeedbackEditActivity::class.java.name, click(R.id.feedback)?.component?.className)
        assertEquals(MineDownloadPackActivity::class.java.name, click(R.id.item_mine_packs)?.component?.className)
        assertEquals(MineDownloadStickerActivity::class.java.name, click(R.id.item_mine_stickers)?.component?.className)
        val share = click(R.id.settings_share_app)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
    }
}
