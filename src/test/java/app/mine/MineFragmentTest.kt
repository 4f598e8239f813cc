package app.mine

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @Test
    fun aSignedOutUserSeesTheLoginEntryTheTwoTabsAndTheSettings() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        ShadowLooper.idleMainLooper()

        val profile = activity.findViewById<TextView>(R.id.profile)
        assertEquals(activity.getString(R.string.login_in), profile.text.toString())
        assertEquals(2, activity.findViewById<TabLayout>(R.id.mine_content_area_tab).tabCount)
        activity.findViewById<android.view.View>(R.id.settings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
