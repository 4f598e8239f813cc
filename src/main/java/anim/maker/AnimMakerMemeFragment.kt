/*
 * Shows the maker view model's paged meme entries in a three-column grid, re-submitting each new
 * page set to a lazily built adapter whose clicks reach onSelect. The binding exists only between
 * onCreateView and onDestroyView. onViewCreated wires the grid and starts collecting in the view
 * lifecycle scope, so collection stops when the view is destroyed.
 */
package anim.maker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.FragmentAnimMakerMemeBinding
import app.maker.adapter.MakerMemeAdapter
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import maker2.MakerViewModel
import app.feedback.BaseFragment

class AnimMakerMemeFragment : BaseFragment() {

    private var binding: FragmentAnimMakerMemeBinding? = null
    private val tag = "MakerMeme"

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation but is
     * not shared with the activity.
     */
    private val viewModel: MakerViewModel by viewModels()

    // The listener is handed to the adapter as it is when the adapter is first created
    private val adapter: MakerMemeAdapter by lazy {
        MakerMemeAdapter().apply {
            setItemClickListener(onSelect)
        }
    }

    /**
     * Assign onSelect before onViewCreated, because setupRecycler first touches the lazy adapter
     * there and later assignments never reach it.
     */
    private var onItemSelected :((MakerMemeEntity) -> Unit)? = null
    var onSelect: ((MakerMemeEntity) -> Unit)?
        get() = onItemSelected
        set(value) { onItemSelected = value }//设置回调时赋值

    /**
     * 获取绑定对象（仅在 onCreateView 之后有效）
     */
    private val b: FragmentAnimMakerMemeBinding
        get() = binding!!


    private fun setupRecycler() {
        b.recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(),3)
            adapter = this@AnimMakerMemeFragment.adapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentAnimMakerMemeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so clearing this avoids holding the destroyed view
        // tree; b throws if used after this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer page set arrives.
            viewModel.pages.collectLatest {
                adapter.submitData(it)
            }
        }
    }


}
