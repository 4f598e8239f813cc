/*
 * Shows a five-column grid of sticker bitmaps supplied by a PackModelImpl adapter and reports each
 * tapped item through itemCallback. The view binding exists only between onCreateView and
 * onDestroyView, and the recycler is wired in onViewCreated, after inflation has set the binding.
 */
package anim.maker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.FragmentAnimMakerEmojiBinding
import app.feedback.BaseFragment
import com.bratelio.sticker.moudle.maker.StickerBitmap

class EmojiListFragment : BaseFragment() {
    private var binding: FragmentAnimMakerEmojiBinding? = null
    /**
     * The click handler reads this at tap time, so the owner may set it before or after the view
     * is built, and a null value drops the tap.
     */
    var itemCallback: ((StickerBitmap) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        val impl = PackModelImpl()
        impl.setOnItemClick {
            itemCallback?.invoke(it)
        }
        binding?.recyclerView?.apply {
            layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
            adapter = impl
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAnimMakerEmojiBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val SPAN_COUNT = 5
    }
}
