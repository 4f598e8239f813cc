package testing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowLooper
import java.util.function.BooleanSupplier

/** Robolectric neither measures nor lays out a list by itself: a test does it while it waits for rows. */
object Lists {
    /** Idles, then measures and lays the list out at 480x4000, until done or for at most 20 s. */
    @JvmStatic
    fun layOutUntil(list: RecyclerView, done: BooleanSupplier) {
        for (i in 0 until 400) {
            if (done.asBoolean) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 4000)
        }
    }
}
