/*
 * Shows one layer's components in a four-column grid and lets the user change which of them are
 * selected. The selection for all layers lives in componentsLiveData of the activity-scoped
 * EditorViewModel. The fragment filters that list to components whose lid equals this layer's id,
 * and writes changes back through the view model, calling notifyUpdated after each change. Taps go
 * from the ToningAdapter callback into toggleComponent or removeLayerComponents, which apply the
 * layer's opt and max rules.
 */
package com.bratelio.avatar.ui.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.Layer
import app.databinding.EditorFragmentBinding
import app.decoration.ClearSelectionItem
import app.decoration.EditorViewModel
import app.decoration.GridSpacingItemDecoration
import app.decoration.ToningAdapter

class ComponentPickerFragment : Fragment() {

    companion object {
        /**
         * Stores the layer under the "layer" key that onCreate reads back. A fragment built
         * without this method makes onCreate throw.
         */
        fun create(layer: Layer): ComponentPickerFragment {
            val fragment = ComponentPickerFragment()
            val args = Bundle()
            args.putParcelable("layer", layer)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var layer: Layer
    private val viewModel: EditorViewModel by activityViewModels()

    private lateinit var binding: EditorFragmentBinding
    private lateinit var componentAdapter: ToningAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layer = arguments?.getParcelable("layer") ?: error("Missing argument: layer")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditorFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupGrid()
        // Runs after setupGrid, so componentAdapter is already set. Each emission hands the
        // adapter only this layer's chosen components.
        viewModel.componentsLiveData.observe(viewLifecycleOwner) { components ->
            val filtered = components.filter { it.lid == layer.id }
            componentAdapter.setComponents(filtered)
        }
    }

    private fun setupGrid() {
        val items = mutableListOf<Any>()
        // Optional layers offer an entry that clears their selection.
        if (layer.opt) {
            items.add(ClearSelectionItem)
        }
        items.addAll(layer.components)

        // The callback gets either a Component or the ClearSelectionItem, which is added first
        // only for optional layers.
        componentAdapter = ToningAdapter(items) { item ->
            when (item) {
                is Component -> toggleComponent(item)
                is ClearSelectionItem -> removeLayerComponents()
            }
        }
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(4, IoUtils.dp2px(16f), true))
        recyclerView.itemAnimator = null
        recyclerView.adapter = componentAdapter
    }

    private fun removeLayerComponents() {
        val current = viewModel.componentsLiveData.value?.toMutableList() ?: return
        val selected = current.filter { it.lid == layer.id }
        // Nothing is written or notified when this layer has no selection.
        if (selected.isEmpty()) {
            return
        }
        current.removeAll(selected)
        viewModel.setComponents(current)
        viewModel.notifyUpdated()
    }

    private fun toggleComponent(component: Component) {
        val allComponents = viewModel.componentsLiveData.value
        val selected = allComponents?.filter { it.lid == layer.id } ?: emptyList()

        if (selected.contains(component)) {
            // A required layer keeps its last component. With opt false and one component
            // selected, tapping it does nothing.
            if (layer.opt || selected.size > 1) {
                viewModel.removeComponent(component)
                viewModel.notifyUpdated()
            }
        } else {
            if (layer.max > 1) {
                // For example, with max 3 and three already selected, a fourth tap shows the hint
                // instead of adding.
                if (selected.size < layer.max) {
                    viewModel.addComponent(component)
                    viewModel.notifyUpdated()
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.avatar_max_choice_hint, layer.max),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                // Single-choice layer: replace the current selection.
                val current = allComponents?.toMutableList() ?: mutableListOf()
                // Drops whatever this layer had selected before adding the tapped component, so
                // the layer ends with exactly one.
                current.removeAll(selected)
                current.add(component)
                viewModel.setComponents(current)
                viewModel.notifyUpdated()
            }
        }
    }
}
