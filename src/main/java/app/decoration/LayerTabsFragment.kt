/*
 * Shows one tab per editor layer that has a matching toning, with a pager page per toning and a
 * tab icon loaded from the layer's cover URL. The view model's current values are read once, when
 * the view is created, and are not observed. Later LiveData changes do not rebuild the tabs. The
 * layer list and the toning list are built in the same order, so pager position n and tab n always
 * describe the same layer.
 */
package app.decoration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.telegramsticker.tgsticker.R
import com.bratelio.avatar.data.Toning
import app.databinding.FragmentLayoutBinding
import java.util.Collections

class LayerTabsFragment : Fragment() {
    private val viewModel by activityViewModels<EditorViewModel>()

    private lateinit var binding: FragmentLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLayoutBinding.inflate(
            inflater,
            container,
            false,

        )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        // With no editor data or no tonings, the method returns before any adapter is set, so the
        // pager stays empty.
        val toningData = viewModel.editorDataLiveData.value?.tonings ?: return

        // Only layers that have a toning are shown as tabs
        val layers = viewModel.editorDataLiveData.value?.layers
            ?.filter { layer -> toningData.any { it.id == layer.toning } }
            ?.toMutableList() ?: mutableListOf()

        // The selected layer becomes the first tab
        viewModel.selectedLayerLiveData.value?.let { selectedLayer ->
            val index = layers.indexOfFirst { it.id == selectedLayer.id }
            // An index of -1 means the selected layer has no toning, and 0 means it is already
            // first; both leave the order unchanged. This is a swap, not a move: with C selected,
            // [A, B, C] becomes [C, B, A].
            if (index > 0) {
                Collections.swap(layers, 0, index)
            }
        }

        // The !! cannot fail because the filter above kept only layers with a matching toning. If
        // toning ids repeat, find takes the first match.
        val toningList = layers.map { layer ->
            toningData.find { toning ->
                toning.id == layer.toning
            }!!
        }

        binding.viewPager.adapter = TabPagerAdapter(fragment = this, tonings = toningList)

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val layer = layers[position]
            // Inflated without a root so the view has no parent when it is set as the tab's custom
            // view.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layer_tab, null)

            val imageView: ImageView = view.findViewById(R.id.icon)

            Glide.with(this)
                .load(layer.coverUrl)
                .into(imageView)

            tab.customView = view
        }.attach()
    }

    /**
     * Page count and order come straight from the toning list, which stays index-aligned with the
     * tab layers.
     */
    private class TabPagerAdapter(
        fragment: Fragment,
        private val tonings: List<Toning>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return tonings.size
        }

        override fun createFragment(position: Int): Fragment {
            return ToningDetailFragment.newInstance(tonings[position])
        }
    }

    companion object
}
