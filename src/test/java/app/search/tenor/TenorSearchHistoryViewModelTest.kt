/*
 * Tests TenorSearchHistoryViewModel. The shown history puts the newest word first and keeps three.
 * A repeated word moves to the front of the shown list only. The stored array under
 * "tenor_search_word_history" keeps its own order. awaitHistory idles the main looper until
 * historyState matches. A second model's fetch reads the stored order.
 */
package app.search.tenor

import android.os.Looper
import app.store.Prefs
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TenorSearchHistoryViewModelTest {
    @Before
    fun setUp() = AppContext.init(RuntimeEnvironment.getApplication())

    /**
     * Up to 300 rounds of idle, compare and sleep 10 ms; the final assertEquals shows the expected
     * and actual lists if they never matched.
     */
    private fun TenorSearchHistoryViewModel.awaitHistory(expected: List<String>) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (historyState.value == expected) return
            Thread.sleep(10)
        }
        assertEquals(expected, historyState.value)
    }

    private fun stored() = Prefs.store().getArray("tenor_search_word_history").toList()

    @Test
    fun newestWordFirstAndOnlyThreeKept() {
        val model = TenorSearchHistoryViewModel()
        model.record("cat"); model.awaitHistory(listOf("cat"))
        model.record("dog"); model.awaitHistory(listOf("dog", "cat"))
        model.record("fox"); model.awaitHistory(listOf("fox", "dog", "cat"))
        // A fourth word drops the oldest, "cat", from the shown list and from the stored list.
        model.record("owl"); model.awaitHistory(listOf("owl", "fox", "dog"))
        assertEquals(listOf("owl", "fox", "dog"), stored())

        // A word searched again moves to the front of the shown list; the stored order stays.
        model.record("dog"); model.awaitHistory(listOf("dog", "owl", "fox"))
        // The stored list is unchanged after "dog" is searched again, although the shown list
        // moved it to the front.
        assertEquals(listOf("owl", "fox", "dog"), stored())

        model.delete("owl"); model.awaitHistory(listOf("dog", "fox"))
        // delete removes the word from both lists; each keeps its own order.
        assertEquals(listOf("fox", "dog"), stored())

        val reopened = TenorSearchHistoryViewModel()
        reopened.fetch()
        // The new model shows the stored order, not the old model's shown order.
        reopened.awaitHistory(listOf("fox", "dog"))
    }
}
