package app.search.tenor

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.store.Prefs
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.TenorServer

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
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build())
        }
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("tenor_v2_api_key" to "k"))
        while (!task.isComplete) shadowOf(Looper.getMainLooper()).idle()
        Prefs.getInstance().put("tenor_base_url", server.baseUrl())
    }

    /** "cat" finds two GIFs on Tenor; the one reported before is left out of the list. */
    @Test
    fun resultsForTheKeywordWithoutTheReportedOne() {
        ReportedIdStore.saveReportedId("g5")

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TenorSearchResultFragment.newInstance("cat")).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as TenorTrendingAdapter
        fun shown() = adapter.getItems2().filterIsInstance<TenorTrendingAdapter.SearchResultItem>().map { it.result.id }
        repeat(500) {
            if (shown().isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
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
}
