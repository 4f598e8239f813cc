/*
 * Exercises LoadStateFooterAdapter directly, without a RecyclerView. It creates one holder and
 * binds it first with Loading, then with Error, checking the progress and retry visibility each
 * time. It also checks that one retry click calls the lambda exactly once.
 */
package app.ui.list

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.paging.LoadState
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadStateFooterAdapterTest {

    @Test
    fun footerOffersRetryOnlyAfterAFailedPage() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        var retries = 0
        // The retry lambda only counts calls, so the test can check that one click means one
        // retry.
        val adapter = LoadStateFooterAdapter { retries++ }
        // An AppCompat theme on the parent's context lets the footer layout inflate with AppCompat
        // attributes resolved.
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.Theme_AppCompat))
        val holder = adapter.onCreateViewHolder(parent, LoadState.Loading)
        val retry = holder.itemView.findViewById<TextView>(R.id.retry_button)
        val progress = holder.itemView.findViewById<View>(R.id.progress_bar)

        adapter.onBindViewHolder(holder, LoadState.Loading)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, retry.visibility)

        // The same holder is rebound, so this also checks that Error overrides the visibilities
        // Loading set. The progress bar becomes INVISIBLE, not GONE.
        adapter.onBindViewHolder(holder, LoadState.Error(RuntimeException("offline")))
        assertEquals(View.INVISIBLE, progress.visibility)
        assertEquals(View.VISIBLE, retry.visibility)
        retry.performClick()
        assertEquals(1, retries)
    }
}
