/*
 * Builds a layout with two containers and, once its view exists, places a search-history list and
 * a top-words list in them as child fragments. Each child's item click logs a "Suggest"/"Click"
 * page event tagged with its portal and then passes the tapped key to the host through
 * onQueryClick, together with a source tag of "history" or "topword". The history child is kept in
 * a field, so clearHistory can make it refresh from outside.
 */
package app.finder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import logging.Logger
import app.databinding.SearchInputCombineBinding
import app.search.SearchHistoryFragment
import app.search.TopWordsFragment
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R

/**
 * A ContainerFragment that holds History and Top Words,
 * and communicates their clicks to [onQueryClick].
 */
class FinderSearchFragment : Fragment() {
    /**
     * Set by the host. While it is null, taps on either list are still logged, but nothing is
     * forwarded.
     */
    var onQueryClick: ((key: String, source: String) -> Unit)? = null
    private val fragments = ArrayList<Fragment>()
    /**
     * Created once per fragment instance and held in a field, so clearHistory reaches the same
     * instance that was placed in the container. The top-words child is created anew on each call
     * to initChildFragments.
     */
    private val historyFragment = SearchHistoryFragment()
    private var binding: SearchInputCombineBinding? = null
    private fun initChildFragments() {
        historyFragment.onItemClick = {
            logPageEvent(
                "FinderSearch",
                mapOf("portal" to "History"),
                "Suggest",
                "Click"
            )
            onQueryClick?.invoke(it, "history")
        }
        val topWordsFragment = TopWordsFragment()
        topWordsFragment.onItemClick = {
            logPageEvent(
                "FinderSearch",
                mapOf("portal" to "TopWord"),
                "Suggest",
                "Click"
            )
            onQueryClick?.invoke(it, "topword")
        }

        fragments.add(historyFragment)
        fragments.add(topWordsFragment)
        // The two lists go in as two separate transactions. Each replace swaps out whatever
        // fragment already sits in its own container.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container_history, historyFragment)
        }.commit()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container_top_words, topWordsFragment)
        }.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root view takes no layout params from the container it
        // is added to.
        binding = SearchInputCombineBinding.inflate(inflater)
        Logger.d("FinderSearchICF", "fragment lifecycle = onCreateView")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because replace targets container ids that only the
        // inflated layout provides.
        initChildFragments()
    }

    fun clearHistory() {
        historyFragment.refreshHistory()
    }
}
