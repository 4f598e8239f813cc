/*
 * Checks that the app's string resources resolve, and that ButtonOutlineHelper limits a requested
 * corner radius to half the view's height.
 */
package build

import android.graphics.Outline
import android.view.View
import com.calrolin.widget.button.ButtonOutlineHelper
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {

    @Test
    fun appResourcesLoadAndOutlineRadiusIsCappedAtHalfTheHeight() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Sticker Maker", context.getString(R.string.app_name))

        val view = View(context)
        // A 100 by 40 view, so half its height is 20.
        view.layout(0, 0, 100, 40)
        // 30 is above the 20 limit, so an outline radius of 20 shows the cap was applied.
        ButtonOutlineHelper(view).setCornerRadius(30f)
        val outline = Outline()
        // Reads the outline from the provider installed on the view.
        view.outlineProvider.getOutline(view, outline)
        assertEquals(20f, outline.radius, 0f)
    }
}
