/*
 * Drives the colour adapter by hand, with no RecyclerView: it creates and binds a holder for each
 * position, then clicks every one in order. The clear-selection item and the colour must both
 * reach the callback, in list order. setSelectedColor must mark the colour's row as selected. The
 * selected swatch is then drawn with native graphics so a real pixel can be read.
 */
package app.decoration

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.bratelio.avatar.data.ToningColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToningColorAdapterTest {
    @Before
    fun loadNativeGraphics() = TestApp.loadNativeGraphics()

    @Test
    fun pickingAColourReportsItAndTheSwatchDrawsIt() {
        val red = ToningColor("c1", listOf(ToningColor.Color("#FF0000", 0.5f)))
        val clicks = mutableListOf<Any>()
        val adapter = ToningColorAdapter(listOf(ClearSelectionItem, red)) { clicks.add(it) }
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        adapter.setSelectedColor(red)

        // Asking getItemViewType for each position lets the clear item and the colour row each get
        // their own holder type.
        val holders = (0 until adapter.itemCount).map { pos ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(pos)).also { adapter.onBindViewHolder(it, pos) }
        }
        holders.forEach { it.itemView.performClick() }
        assertEquals(listOf(ClearSelectionItem, red), clicks)

        val swatch = holders[1].itemView
        assertTrue(swatch.isSelected)
        // A raw 40 is an UNSPECIFIED measure spec with size 40; layout then fixes the bounds at
        // 40×40.
        swatch.measure(40, 40)
        swatch.layout(0, 0, 40, 40)
        val colorView = (swatch as ViewGroup).getChildAt(0)
        colorView.layout(0, 0, 40, 40)
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        colorView.draw(Canvas(bitmap))
        // 0xFFFF0000 is opaque red, matching "#FF0000", read from the centre of the swatch.
        assertEquals(0xFFFF0000.toInt(), bitmap.getPixel(20, 20))
    }
}
