/*
 * Shows search results for one keyword as a pager with a single page, a SearchStickerFragment for
 * that keyword, and links a tab strip to it. The keyword is read from the arguments in onCreate,
 * and the pager is built in onViewCreated. The binding exists only between onCreateView and
 * onDestroyView. The fragment should be created through newInstance so that the keyword argument
 * is present.
 */
package com.bratelio.sticker.moudle.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.SearchStickerMixBinding
import app.sticker.feed.SelectableListItem
import java.util.ArrayList
import pager.PackPagerAdapter
import app.feedback.BaseFragment

class SearchStickerTabFragment : SelectableListItem() {
    private var binding: SearchStickerMixBinding? = null
    private var keyword: String? = null

    /**
     * Selection state has no effect on this fragment.
     */
    override fun setChecked(checked: Boolean) {
    }


    private fun setupTabs() {
        val list = ArrayList<BaseFragment>()
        // The !! throws if the "keyword" argument is missing, which happens when the fragment is
        // not built through newInstance.
        val fragment = SearchStickerFragment.newInstance(keyword!!)
        fragment.setPageTitle("Static")
        fragment.setPageName("Static")

        list.add(fragment)
        binding?.viewPager?.run {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            adapter = PackPagerAdapter(childFragmentManager, list)
            binding?.tabLayout?.setupWithViewPager(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            keyword = bundle.getString("keyword")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchStickerMixBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the destroyed view from being held. The safe calls in
        // setupTabs rely on this.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    companion object {
        fun newInstance(keyword: String) = SearchStickerTabFragment().apply {
            arguments = Bundle().apply {
                putString("keyword", keyword)
            }
        }
    }
}
