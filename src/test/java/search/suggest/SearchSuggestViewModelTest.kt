package search.suggest

import android.os.Looper
import app.sticker.api.SearchApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendRule

@RunWith(RobolectricTestRunner::class)
class SearchSuggestViewModelTest {
    @get:Rule
    val backend = BackendRule()

    private fun SearchSuggestViewModel.awaitFirst(check: (List<Any?>) -> Boolean): List<Any?> {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = suggests.value.firstOrNull()?.extras?.getExtra("history")
            if (now is List<*> && suggests.value.first()!!.flag != 1 && check(now)) return suggests.value.map { it?.key }
            Thread.sleep(10)
        }
        throw AssertionError("history shown: " + suggests.value.firstOrNull()?.extras?.getExtra("history"))
    }

    /** A searched word leads the history, the server's words follow it; clearing empties the history and keeps them. */
    @Test
    fun recordedWordLeadsTheHistoryAndServerWordsFollow() {
        val model = SearchSuggestViewModel()
        model.recordKeyword("Rainbow")
        val keys = model.awaitFirst { it == listOf("Rainbow") }
        assertEquals(null, keys.first())
        assertEquals(true, keys.containsAll(listOf("cat", "dog")))
        assertEquals(2, model.suggests.value.first()!!.flag)

        model.clearHistory()
        val keysAfterClear = model.awaitFirst { it.isEmpty() }
        assertEquals(emptyList<String>(), SearchApi.getSearchHistory())
        // A later load asks for the first page again, so the server's words are still shown.
        assertEquals(true, keysAfterClear.containsAll(listOf("cat", "dog")))
    }

    /** Newest first, a repeat moves to the front, ten kept. */
    @Test
    fun historyKeepsTheTenNewestWithoutRepeats() {
        (1..11).forEach { SearchApi.recordSearchKeyword("w$it") }
        SearchApi.recordSearchKeyword("w5")
        assertEquals(listOf("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), SearchApi.getSearchHistory())
    }
}
