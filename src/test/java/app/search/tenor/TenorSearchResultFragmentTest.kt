/*
 * Tests the Tenor search screens against a TenorServer shared by the class, with its base URL
 * stored in Prefs and a remote-config API key set. It covers search results without reported GIFs,
 * typed-prefix suggestions, trending GIFs and a category tap, trending terms when the box gains
 * focus, and trending sticker pages from a BackendServer. Each check polls while idling the main
 * looper, because the view models load off the main thread.
 */
package app.search.tenor

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.store.Prefs
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import standin.TenorServer
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class TenorSearchResultFragmentTest {
    companion object {
        /** One server for the class: the app builds its Tenor client once, on the first base URL. */
        val server by lazy { TenorServer().apply { start(0) } }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.remoteConfig(app, mapOf("tenor_v2_api_key" to "k"))
        Prefs.getInstance().put("tenor_base_url", server.baseUrl())
    }

    /** "cat" finds two GIFs on Tenor; the one reported before is left out of the list. */
    @Test
    fun resultsForTheKeywordWithoutTheReportedOne() {
        // Marking "g5" as reported before the fragment loads means the filtering has to happen on
        // the first result list.
        ReportedIdStore.saveReportedId("g5")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TenorSearchResultFragment.newInstance("cat")).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as TenorTrendingAdapter
        fun shown() = adapter.getItems2().filterIsInstance<TenorTrendingAdapter.SearchResultItem>().map { it.result.id }
        // return@repeat only ends the current round; once results show, the remaining rounds skip
        // idling and sleeping.
        repeat(500) {
            if (shown().isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Of the two GIFs for "cat", only "g1" is listed.
        assertEquals(listOf("g1"), shown())
    }

    /** The typed start of a word brings Tenor's words that begin with it. */
    @Test
    fun typedLettersBringTheWordsThatBeginWithThem() {
        val model = TenorKeywordViewModel()
        model.keyword.value = "ca"
        model.fetchSuggestions()
        repeat(500) {
            if (model.suggestions.value.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("cat"), model.suggestions.value)
    }

    /**
     * Like the loops above, but it returns as soon as done() holds and fails with assertTrue after
     * 500 rounds of 10 ms.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** The GIF tab's trending list leaves out a reported GIF; tapping the top category searches its term. */
    @Test
    fun trendingLeavesOutReportedGifsAndACategoryTapSearchesItsTerm() {
        ReportedIdStore.saveReportedId("g2")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TenorSearchFragment()).commitNow()
        fun trending() = (activity.findViewById<RecyclerView>(R.id.trending_rv).adapter as TenorTrendingAdapter)
            .getItems2().filterIsInstance<TenorTrendingAdapter.TrendingResultItem>().map { it.result.id }
        // Null until the categories list exists and has laid out its first row.
        fun category() = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)?.findViewHolderForAdapterPosition(0)
        await { trending().isNotEmpty() && category() != null }
        assertTrue(trending().containsAll(listOf("g1", "g3")))
        assertFalse("g2" in trending())

        category()!!.itemView.performClick()
        // More than one item in the results list means the search for the category's term has
        // loaded.
        await { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 1 }
        // The tap also writes the category's term into the search box.
        assertEquals("cat", activity.findViewById<EditText>(R.id.edit_text).text.toString())
    }

    /** Focusing the empty search box lists Tenor's trending terms under their header, the most shared first. */
    @Test
    fun focusingTheEmptyBoxListsTrendingTerms() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TenorSearchFragment()).commitNow()
        activity.findViewById<EditText>(R.id.edit_text).requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = activity.findViewById<RecyclerView>(R.id.content_rv)
        val adapter = rv.adapter as TenorSearchAdapter
        await { adapter.hasRecommendations() }
        // Position 0 holds the header, so the first term is at 1; the holder is created and bound
        // by hand, so no layout pass is needed.
        val first = adapter.createViewHolder(rv, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        assertEquals("cat", first.itemView.findViewById<TextView>(R.id.suggestion_text).text.toString())
    }

    /** The next page of trending animated stickers starts after the last one listed, so none comes twice. */
    @Test
    fun theNextPageOfTrendingStickersStartsAfterTheLastOne() {
        val backend = BackendServer().apply { start(0) }
        try {
            TestApp.useBackend(backend)
            val model = TenorTrendingViewModel()
            // Null until the state is a Success; the ids are taken from that page's stickers.
            fun page() = (model.uiState.value as? TenorResult.Success)?.stickers?.map { it?.id }
            model.loadTrendingStickers("OnResume")
            await { page() != null }
            val first = page()!!
            // Clearing the state lets the next await tell the load-more result apart from the
            // first page.
            model.uiState.value = null
            model.loadTrendingStickers("OnLoadMore")
            await { model.uiState.value != null }
            assertTrue(first.isNotEmpty())
            // No id on the second page was on the first, so the next page starts after the last
            // sticker listed.
            assertTrue(page().orEmpty().none { it in first })
        } finally {
            backend.stop()
        }
    }
}
