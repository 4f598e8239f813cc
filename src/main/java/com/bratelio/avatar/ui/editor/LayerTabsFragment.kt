/*
 * Shows one tab and one picker page per editor layer, and reports each page the user selects back
 * to the shared view model as the selected layer. The layers come from editorDataLiveData, and
 * each emission rebuilds the adapter, the tabs and the page callback from that list. A second
 * observer marks the tabs whose layer id appears in componentsLiveData. The emoji flag set by
 * newInstance chooses the layout and the analytics page name.
 */
package com.bratelio.avatar.ui.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telegramsticker.tgsticker.R
import com.bratelio.avatar.data.Layer
import app.config.ABTestFlag
import app.databinding.EmojiLayerBinding
import app.databinding.LayerFragmentBinding
import app.decoration.EditorViewModel

class LayerTabsFragment : Fragment() {

    /**
     * Scoped to the host activity, so the selected layer and component lists are shared with other
     * fragments of that activity.
     */
    private val viewModel by activityViewModels<EditorViewModel>()

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private var emojiMode = false
    /**
     * Kept so setupPager can remove the previous callback; otherwise each data emission would add
     * another callback, and one page change would log and select several times.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    private fun setupPager(layers: List<Layer>) {
        val adapter = LayerPagerAdapter(this, layers)
        viewPager.adapter = adapter
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val layer = layers[position]
            val customView = LayoutInflater.from(context).inflate(R.layout.layer_tab, null)
            val icon: ImageView = customView.findViewById(com.appsflyer.R.id.icon)
            Glide.with(this).load(layer.coverUrl).into(icon)
            tab.customView = customView
        }.attach()
        pageCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Analytics.logPageActions(if (isEmojiMode()) "Emoji" else "Avatar", "Layer_Tab_Click")

                // Uses the layer list captured by this setupPager call, which matches the adapter
                // attached at the same time.
                viewModel.setSelectedLayer(layers[position])
            }
        }.also { viewPager.registerOnPageChangeCallback(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no arguments or no stored value, the fragment falls back to the non-emoji mode.
        emojiMode = arguments?.getBoolean("bundle_type", false) ?: false

        // The emoji layout is used only when emoji mode is on and the flag is variant A. Both
        // layouts must contain view_pager and tab_layout, because onViewCreated looks up those
        // ids.
        if (!(emojiMode && ABTestFlag.EMOJI_MAKER_LAYER_LAYOUT_STYLE.isVariantA)) {
            return LayerFragmentBinding.inflate(inflater, container, false).root

        } else {
            return EmojiLayerBinding.inflate(inflater, container, false).root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)

        viewModel.editorDataLiveData.observe(viewLifecycleOwner) {
            setupPager(it.layers)
        }

        // Show the indicator on tabs whose layer appears in the current component list.
        viewModel.componentsLiveData.observe(viewLifecycleOwner) { components ->
            val lids = components.map { it.lid }
            // Tab index equals layer index because the mediator creates tabs in list order. For
            // example, with lids [3, 7] and layer ids [7, 5], tab 0 is shown and tab 1 is hidden.
            viewModel.editorDataLiveData.value?.layers?.forEachIndexed { index, layer ->
                val isSelected = lids.contains(layer.id)
                tabLayout.getTabAt(index)?.customView?.findViewById<View>(R.id.indicator)?.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    private class LayerPagerAdapter(fragment: Fragment, private val layers: List<Layer>) :
        FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = layers.size
        override fun createFragment(position: Int): Fragment {
            return ComponentPickerFragment.create(layers[position])
        }
    }

    fun isEmojiMode(): Boolean {
        return emojiMode
    }

    /**
     * Stores the emoji flag under "bundle_type", the key that onCreateView reads.
     */
    companion object Factory {
        fun newInstance(emoji: Boolean): LayerTabsFragment =
            LayerTabsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("bundle_type", emoji)
                }
            }
    }
}
