/*
 * Shows a bottom sheet of emotion sticker templates in a three-column staggered grid, where the
 * user can pick a bundled asset, an online sticker or a gallery photo; the pick is passed to
 * onStickerSelected and the sheet then dismisses. Until the activity-scoped view model reports
 * online stickers as loaded, the grid shows StickerAdapter over asset names. Once a paging refresh
 * finishes with items, the grid switches to pagingController wrapped in a load-state footer, and
 * recyclerView.tag marks that switch. The refresh button starts an endlessly spinning animator
 * kept in refreshButton.tag, which the load-state collector cancels when the refresh stops
 * loading. onDestroyView cancels that animator and drops the binding.
 */
package emotion

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.emotion.EmotionViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import app.databinding.FragmentEmotionTemplateBinding
import app.databinding.PreviewBinding
import app.databinding.PreviewItemBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.gallery.PermissionRequester
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import app.util2.ImagePickerHelper
import androidx.paging.LoadState
import androidx.paging.PagingData

class EmotionTemplateDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val SPAN_COUNT = 3
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so requireBinding throws outside that
     * window.
     */
    private var binding: FragmentEmotionTemplateBinding? = null

    /**
     * Holds whether the paging refresh state was Loading at the previous emission, so the
     * collector can spot the step out of Loading that ends a refresh.
     */
    private var stick_loading: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEmotionTemplateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    private val requireBinding: FragmentEmotionTemplateBinding
        get() = binding!!

    /**
     * Scoped to the host activity, so the online-loaded flag and the paged stream outlive this
     * sheet and are still there when it is shown again.
     */
    private val viewModel: EmotionViewModel by activityViewModels()

    /**
     * The lambdas put off looking up the context, activity and fragment manager until a permission
     * request is made, because none are available while fields are being initialised.
     */
    private val lazyContext: PermissionRequester =
        PermissionRequester({ requireContext() }, { requireActivity() }, { childFragmentManager }, this)

    private var adapter: StickerAdapter? = null
    private var photoPicker: ImagePickerHelper? = null

    private val pagingController = EmotionStickerAdapter()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initRecyclerView creates the adapter and sets up the RecyclerView that
        // initLiveData submits to and later swaps.
        photoPicker = ImagePickerHelper()
        initRecyclerView()
        initLiveData()
    }


    /**
     * Receives a URL or URI string and a name: the asset file name without its extension, the
     * online sticker id, or null for a gallery photo.
     */
    var onStickerSelected: ((url: String, name: String?) -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    private fun initLiveData() {
        // Snapshot of cached online stickers. If empty, the asset list is submitted at once and
        // kept current by the observer. Otherwise the cached items go to the paging adapter with
        // an item whose id is "Add" placed first, so two cached stickers become three items with
        // that entry at position 0.
        val _cur = viewModel.onlineSource.stickers.toList()
        if (_cur.isEmpty()) {
            viewModel.stickers.value?.let { adapter?.submitList(it) }
            viewModel.stickers.observe(viewLifecycleOwner) {
                adapter?.submitList(it!!)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                val de = _cur.toMutableList()
                de.add(0, OnlineSticker().apply {
                    id = "Add"
                })
                pagingController.submitData(PagingData.from(de))
            }
        }
        // Two child coroutines tied to the view lifecycle: one forwards each PagingData from the
        // view model, and collectLatest drops an unfinished submit when a newer one arrives; the
        // other reacts to load states.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.onlineStickers.collectLatest {
                    pagingController.submitData(it)
                }
            }
            launch {
                pagingController.loadStateFlow.collectLatest {
                    Logger.d("EmotionTemplateDialogFragment", "loadStateFlow -> ${it.refresh}")
                    // The switch needs a finished refresh and at least one item, so an empty
                    // result leaves the asset grid in place.
                    if (it.refresh is LoadState.NotLoading && pagingController.getItemCount() > 0) {
                        viewModel.setOnlineLoaded(true)
                        // tag true means the grid already shows the paging adapter, so the
                        // footer-wrapped adapter is not built again on later emissions.
                        if (requireBinding.recyclerView.tag != true) {
                            requireBinding.recyclerView.tag = true
                            requireBinding.recyclerView.adapter=pagingController.withLoadStateFooter(EmotionLoadStateAdapter{
                                pagingController.retry()
                            })
                        }
                        // stick_loading still holds the previous state here, so this runs on the
                        // first NotLoading that follows a Loading, such as the end of a refresh,
                        // and brings the list back to the top.
                        if (stick_loading) {
                            requireBinding.recyclerView.smoothScrollToPosition(0)
                        }
                    }
                    // The refresh spinner is kept in refreshButton.tag. It is cancelled and
                    // cleared once the load state leaves LoadState.Loading after a refresh, so
                    // onRefreshClick will take the next tap.
                    if (stick_loading && it.refresh !is LoadState.Loading) {
                        val _icon=requireBinding.refreshButton.tag
                        if(_icon is ValueAnimator){
                            try {
                                _icon.cancel()
                            } catch (_: Throwable) {
                            }
                            requireBinding.refreshButton.tag=null

                        }
                    }
                    // This is updated after the checks above, so they see whether the previous
                    // state was LoadState.Loading.
                    stick_loading = it.refresh is LoadState.Loading
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.onlineStickers.collectLatest { pagingData ->
                    pagingController.submitData(pagingData)
                }
            }
            launch {
                pagingController.loadStateFlow.collectLatest {
                    if (it.refresh is LoadState.NotLoading && pagingController.getItemCount() > 0) {
                        viewModel.setOnlineLoaded(true)
                        if (requireBinding.recyclerView.tag != true) {
                            requireBinding.recyclerView.tag =
                                true
                            requireBinding.recyclerView.adapter =
                                pagingController.withLoadStateFooter(EmotionLoadStateAdapter {
                                    pagingController.retry()
                                })
                        }
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        // This adapter keeps position 0 for the add tile, followed by the assets.
        adapter = StickerAdapter()
        pagingController.setOnStickerClick { sticker ->
            logPageActions("EmotionTemplate", "Item", "Click")
            // Online stickers with a null original are ignored, and the sheet stays open.
            sticker.original?.let {
                onStickerSelected?.invoke(it, sticker.id)
                dismiss()
            }
        }
        pagingController.setOnAddClick {
            logPageActions("EmotionTemplate", "Photo", "Click")
            // The picker opens only when permission is granted; a denial leaves the sheet open
            // with nothing selected.
            lazyContext.requestPermissionWithCallback(1) {
                if (it) photoPicker?.pickFromFragment(this@EmotionTemplateDialogFragment)
            }
        }
        val rv = requireBinding.recyclerView
        rv.layoutManager = StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)

        // On a later showing after online data has loaded, the paging adapter goes straight in and
        // the tag is set so the collector does not replace it again.
        if (viewModel.isOnlineLoaded()) {
            requireBinding.recyclerView.tag = (true)
            rv.adapter = pagingController.withLoadStateFooter(EmotionLoadStateAdapter {
                pagingController.retry()
            })
        } else {
            rv.adapter = adapter
        }
        requireBinding.closeButton.setOnClickListener {
            this.onCloseClick(it)
        }
        requireBinding.refreshButton.setOnClickListener {
            this.onRefreshClick(it)
        }
    }
    private fun onCloseClick(v: View) {
        dismiss()
    }
    private fun onRefreshClick(v: View) {
        if (isFastClick(v)) {
            return
        }
        val icon = requireBinding.refreshButton.tag
        // A running animator in the tag means a refresh is still in progress, so taps are ignored
        // until the load-state collector clears the tag.
        if (icon is ValueAnimator) {
            return
        }
        logPageActions("EmotionTemplate", "Refresh", "Click")
        try {
            (binding?.refreshIcon?.tag as? ValueAnimator)?.cancel()
        } catch (_: Throwable) {
        }
        // Maps 0 to 1 onto a full turn every 500 ms and restarts forever, so the icon spins until
        // cancelled; on end or cancel the rotation returns to 0 so the icon rests upright.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(this@EmotionTemplateDialogFragment::onRotationUpdate)
            this.repeatMode = ValueAnimator.RESTART
            this.repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding?.refreshIcon?.tag = this@apply
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding?.refreshIcon?.rotation = 0f
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding?.refreshIcon?.rotation = 0f
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }.also {
            it.start()
        }
        // Stored here so the load-state collector and onDestroyView can find it and cancel it.
        requireBinding.refreshButton.tag = animator
        // Reloads the paging source; its refresh state goes to Loading and then to NotLoading or
        // Error, and either one leaving Loading stops the spinner.
        pagingController.refresh()
    }

    private fun onRotationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        // For example, an animated value of 0.25 gives 90 degrees.
        binding?.refreshIcon?.rotation = value * 360f
    }

    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Asset file names under the emotion folder, without the leading add tile.
         */
        private val data = ArrayList<String>()

        fun submitList(new: List<String>) {
            data.clear()
            data.addAll(new)
            notifyDataSetChanged()
        }

        inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val binding = PreviewBinding.bind(itemView)
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = PreviewItemBinding.bind(itemView)

        }

        /**
         * Type 0 is the add tile at position 0 and type 1 is any asset; onCreateViewHolder
         * inflates the matching layout for each type.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return 0
            }
            return 1
        }

        override fun getItemCount(): Int {
            // One extra slot for the add tile, so an empty list still shows that tile.
            return data.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddViewHolder) {
                holder.itemView.setOnClickListener {
                    onAddClick(it)
                }
            } else if (holder is StickerViewHolder) {
                // Shifted by one for the add tile: position 1 shows data[0].
                val name = data[position - 1]
                val url = "asset:///emotion/$name"
                holder.binding.preview.setImageURI(url, null)
                holder.itemView.setOnClickListener {
                    onStickerClick(url, name, it)
                }

            }
        }

        private fun onStickerClick(url: String, name: String, v: View) {
            if (isFastClick(v)) return
            logPageActions("EmotionTemplate", "Item", "Click")
            // Keeps the text before the first dot, so "happy.webp" gives "happy" and "a.b.png"
            // gives "a"; split always returns at least one element.
            onStickerSelected?.invoke(url, name.split(".").firstOrNull())
            dismiss()
        }

        private fun onAddClick(v: View) {
            if (isFastClick(v)) return
            logPageActions("EmotionTemplate", "Photo", "Click")
            lazyContext.requestPermissionWithCallback(1) {
                if (it) photoPicker?.pickFromFragment(this@EmotionTemplateDialogFragment)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                AddViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_emotion_template_add, parent, false)
                )
            } else {
                StickerViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_emotion_template_sticker, parent, false)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the gallery result that pickFromFragment started. A non-null URI is passed as a
        // string with a null name, and a cancel also closes the sheet; a success with a null URI
        // leaves it open.
        photoPicker?.onFragmentResult(this, requestCode, data, false, object : ImagePickerHelper.ResultCallback {
            override fun onSuccess(uri: Uri?) {
                Logger.d("EmotionTemplateDialogFragment",  "onSuccess: $uri")
                uri?.let {
                    onStickerSelected?.invoke(it.toString(), null)
                    // dismissAllowingStateLoss does not throw if the fragment's state has already
                    // been saved when the result arrives.
                    dismissAllowingStateLoss()
                }
            }

            override fun onCancel() {
               dismissAllowingStateLoss()
            }
        })
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Material's bottom sheet container. Its background is cleared so the layout's own
            // background shows through.
            val sheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet.setBackgroundResource(android.R.color.transparent)
            (sheet.layoutParams.height) = resources.displayMetrics.heightPixels - dpToPx(60f)
            val behavior = BottomSheetBehavior.from(sheet)
            // Height and peek height are both the screen height minus 60 dp, so the sheet opens
            // straight to that size rather than a partial peek.
            behavior.setPeekHeight(resources.displayMetrics.heightPixels - dpToPx(60f))
            view?.requestLayout()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.refreshButton?.tag as? ValueAnimator)?.cancel()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every way the sheet closes: the close button, a pick, a cancelled photo pick, or
        // a dismissal by the user.
        onDismissListener?.invoke()
    }

}
