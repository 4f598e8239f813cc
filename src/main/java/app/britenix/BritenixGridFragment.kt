/*
 * Shows the entries from BritenixHelper.getBritenixList() as a two-column grid in a RecyclerView.
 * onCreateView inflates the layout and binds it, onViewCreated sets up the grid and adapter, and
 * onDestroyView drops the binding.
 */
package app.britenix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.telegramsticker.tgsticker.R
import talleto.BritenixAdapter
import app.databinding.RecyclerTopBarBinding
import britenix.BritenixHelper
import app.feedback.BaseFragment

class BritenixGridFragment : BaseFragment() {

    /**
     * Only non-null between onCreateView and onDestroyView, so every use goes through a safe call.
     */
    private var binding: RecyclerTopBarBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RecyclerTopBarBinding.bind(
            inflater.inflate(R.layout.fragment_britenix, container, false)
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            this.rv.layoutManager = GridLayoutManager(context, 2)
            // A new adapter is built each time the view is created, so the full list is set again
            // after every view recreation.
            this.rv.adapter = BritenixAdapter().apply {
                setItems(BritenixHelper.getBritenixList())
            }
        }
    }
}
