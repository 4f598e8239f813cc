/*
 * Shows a three-column staggered grid of maker styles fed by a flow from a view model, and passes
 * style taps and the done button on to listeners set by the host. onViewCreated gets the view
 * model, taking the parent fragment's when there is one, wires the list in setupRecyclerView, then
 * collects the flow into the adapter for as long as the view lives. The binding exists only
 * between onCreateView and onDestroyView. The adapter and layout manager are fragment fields, so
 * they outlive any single view.
 */
package anim.maker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.AnimMakerStyleDialogBinding
import app.maker.adapter.StyleListAdapter
import app.maker.viewmodel.StyleViewModel
import app.ui.extensions.logPageActions
import app.util2.StringUtils
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AnimMakerStyleFragment : Fragment() {
    private var _binding: AnimMakerStyleDialogBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val adapter: StyleListAdapter by lazy { StyleListAdapter() }
    private val layoutManager: StaggeredGridLayoutManager by lazy {
        StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    }

    private var styleSelectListener: StyleSelectListener? = null
    private var doneListener: (() -> Unit)? = null

    private lateinit var styleViewModel: StyleViewModel

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter.apply {
            // The adapter's click reads styleSelectListener at click time, so the host may set its
            // listener before or after this setup runs.
            setStyleClickListener(object : StyleSelectListener {
                override fun onStyleSelected(makerData: MakerStyleEntity) {
                    styleSelectListener?.onStyleSelected(makerData)
                }
            })
        }
        arguments?.let { args ->
            val styleId = args.getString("styleId")
            // Preselects the style named by the styleId argument when one is given; the null check
            // also lets it pass as a non-null String.
            if (!StringUtils.isEmpty(styleId) && styleId != null) {
                adapter.selectStyle(styleId)
            }
        }

        binding.editDone.setOnClickListener {
            onDoneClick(it)
        }
    }

    private fun onDoneClick(view: View) {
        // Logs the click before notifying, so the action is recorded even when no done listener is
        // set.
        logPageActions("DIYMaker", "Style", "Done", "Click")
        doneListener?.invoke()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = AnimMakerStyleDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the fragment from holding the destroyed view's hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Share the view model with the parent fragment when there is one
        styleViewModel = parentFragment?.viewModels<StyleViewModel>()?.value
            ?: viewModels<StyleViewModel>().value
        setupRecyclerView()
        // The scope belongs to the view, so collection stops when the view is destroyed and
        // restarts with the new view. collectLatest cancels an unfinished submitData when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            styleViewModel.styleFlow().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    fun scrollToTop() {
        // Goes through the layout manager field directly, so it needs no binding.
        layoutManager.scrollToPosition(0)
    }

    fun setDoneListener(listener: (() -> Unit)?) {
        this.doneListener = listener
    }

    fun setStyleSelectListener(listener: StyleSelectListener?) {
        this.styleSelectListener = listener
    }

    fun selectStyle(styleId: String?){
        // A null id reaches the adapter as an empty string.
        adapter.selectStyle(styleId ?: "")
    }

    companion object

    interface StyleSelectListener {
        fun onStyleSelected(makerData: MakerStyleEntity)
    }
}
