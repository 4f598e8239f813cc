package search.suggest2

import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.bratelio.sticker.pojo.SearchSuggest
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchSuggestAdapterTest {
    @Test
    fun onlyTheFirstThreeTopWordsAreMarkedHotAndATapGivesTheWord() {
        val words = listOf("cat", "dog", "fox", "owl")
        val adapter = SearchSuggestAdapter()
        adapter.setSuggestions(words.map { w -> SearchSuggest().apply { key = w } })
        var tapped: String? = null
        adapter.setOnSuggestionClickListener { tapped = it }
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())

        val rows = words.indices.map { i ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }
        }

        rows.forEachIndexed { i, holder ->
            val text = holder.itemView.findViewById<TextView>(R.id.text)
            assertEquals(words[i], text.text.toString())
            val end = text.compoundDrawablesRelative[2]
            if (i < 3) assertNotNull(end) else assertNull(end)
        }
        rows[3].binding.frame.performClick()
        assertEquals("owl", tapped)
    }
}
