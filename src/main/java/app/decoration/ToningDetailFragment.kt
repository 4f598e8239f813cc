/*
 * Lets the user pick a color for one Toning, given as a fragment argument, from a six-column grid
 * that starts with a clear-selection entry. Chosen colors live in a map from toningId to
 * ToningColor in the activity-scoped EditorViewModel. Clicks copy that map, change this toning's
 * entry, then call setTonings and notifyUpdated. The observer pushes the current entry back to the
 * adapter, so the grid's selection follows the shared state.
 */
package app.decoration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.ColorFragmentBinding
import com.calrolin.common.utils.IoUtils
import com.bratelio.avatar.data.Toning
import com.bratelio.avatar.data.ToningColor

class ToningDetailFragment : Fragment() {

    private val viewModel: EditorViewModel by activityViewModels()
    private lateinit var binding: ColorFragmentBinding
    private lateinit var toning: Toning
    private lateinit var colorAdapter: ToningColorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument fails fast here. Fragments should be created through newInstance,
        // which puts the argument in place.
        toning = arguments?.getParcelable(KEY_TONING) ?: throw IllegalStateException("Missing argument: toning")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ColorFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before observe, because the observer uses the lateinit colorAdapter.
        setupColorList()
        viewModel.tonesLiveData.observe(viewLifecycleOwner) { toning ->
            val toningColor = toning[this.toning.toningId]
            colorAdapter.setSelectedColor(toningColor)
        }
    }

    private fun setupColorList() {
        val dataList = mutableListOf<Any>()
        // The clear entry is first, so it takes the first grid cell ahead of the colors.
        dataList.add(ClearSelectionItem)
        dataList.addAll(toning.colors)

        colorAdapter = ToningColorAdapter(dataList) { item ->
            if (item is ToningColor) {
                toggleColor(item)
            } else if (item is ClearSelectionItem) {
                removeCurrentColor()
            }
        }

        binding.recyclerView.apply {
            val itemSpace = IoUtils.dp(15f)
            val spanCount = 6
            layoutManager = GridLayoutManager(context, spanCount)
            addItemDecoration(GridSpacingItemDecoration(spanCount, itemSpace, true))
            itemAnimator = null
            adapter = colorAdapter
        }
    }

    private fun removeCurrentColor() {
        // If there is no map yet, there is nothing to clear; the view model is updated only when
        // an entry was actually removed.
        val currentMap = viewModel.tonesLiveData.value ?: return
        val newMap = currentMap.toMutableMap()
        if (newMap.remove(toning.toningId) != null) {
            viewModel.setTonings(newMap)
            viewModel.notifyUpdated()
        }
    }

    // Picking the color that is already selected clears it.
    private fun toggleColor(toningColor: ToningColor) {
        // An empty map is used when none is set yet, so the first pick simply adds an entry.
        val currentMap = viewModel.tonesLiveData.value?.toMutableMap() ?: mutableMapOf()
        val currentColor = currentMap[toning.toningId]

        if (currentColor != null && currentColor == toningColor) {
            currentMap.remove(toning.toningId)
        } else {
            currentMap[toning.toningId] = toningColor
        }

        viewModel.setTonings(currentMap)
        viewModel.notifyUpdated()
    }

    companion object ToningColorFragmentFactory {
        private const val KEY_TONING = "toning"

        /**
         * Passes the toning through a Bundle so it is restored when the system recreates the
         * fragment.
         */
        fun newInstance(toning: Toning): ToningDetailFragment {
            return ToningDetailFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_TONING, toning) }
            }
        }
    }

}
