/*
 * Shows a paged list of tag items in a RecyclerView, where each item is either a sticker pack row
 * or an ad slot, depending on whether the item carries an online sticker pack. Pack rows show a
 * count, the publisher, the title, an anim tag and up to five thumbnails, and they pass taps to
 * onPackClick. Ad rows keep their loading flag, derived pid and loaded wrapper on the TagPack item
 * itself. A rebind therefore renders the stored wrapper, shows a placeholder while a request is
 * pending, or starts a new load, and a finished load asks the adapter to rebind that position.
 */
package com.bratelio.sticker.moudle.tag

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AdLoadingBinding
import app.databinding.StickerPackListItemBinding
import app.util2.CollectionUtils
import app.util2.ImageLoader
import app.util2.LocaleUtils
import app.util2.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import ads.AdInfo
import ads.AdType
import ads.AdWrapper
import ads.NativeStyle
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import logging.Logger
import core.AppContext
import aderror.AdError2
import adlistener.AdListener

/**
 * The getter is invoked on every ad bind, so the lifecycle owner is resolved when binding happens
 * rather than when the adapter is constructed.
 */
class TagPackPagingAdapter(
    private val lifecycleOwnerGetter: () -> LifecycleOwner,
) : PagingDataAdapter<TagPack, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<TagPack>() {
    /**
     * Identity is full equality of the two TagPack values, so its result depends on how TagPack
     * defines equals.
     */
    override fun areItemsTheSame(oldItem: TagPack, newItem: TagPack): Boolean {
        return oldItem == newItem
    }

    /**
     * Contents match only when both items carry a pack with the same identifier; ad items, whose
     * pack is null, always count as changed and are rebound whenever DiffUtil pairs them.
     */
    override fun areContentsTheSame(oldItem: TagPack, newItem: TagPack): Boolean {
        if (oldItem.onlineStickerPack != null && newItem.onlineStickerPack != null) {
            return oldItem.onlineStickerPack.identifier == newItem.onlineStickerPack.identifier
        }
        return false
    }

}) {
    // Receives the pack of the tapped row; while it is null, taps do nothing.
    var onPackClick: ((OnlineStickerPack) -> Unit)? = null

    private val packViewType = 0
    private val adViewType = 1

    // A null item from getItem gets the ad view type, the same as an item without a pack.
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return if (data?.onlineStickerPack != null) packViewType else adViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackViewHolder) {
            // A null item at this position leaves the holder as it was bound before.
            getItem(position)?.let {
                holder.bindPack(it.onlineStickerPack) {
                    // Here it is the pack handed to the lambda by bindPack, not the outer TagPack.
                    onPackClick?.invoke(it)
                }
            }
        } else if (holder is TagPackAdViewHolder) {
            getItem(position)?.let {
                // The adapter is passed so that the holder can call notifyItemChanged once its ad
                // finishes loading.
                holder.bindAd(it, lifecycleOwnerGetter.invoke(), this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than adViewType produces a pack row.
        return if (viewType == adViewType) {
            TagPackAdViewHolder(parent)
        } else
            PackViewHolder(parent)
    }

    class PackViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_tag_pack,
            parent,
            false
        )
    ) {
        private val binding: StickerPackListItemBinding = StickerPackListItemBinding.bind(itemView)

        fun bindPack(pack: OnlineStickerPack, listener: ((OnlineStickerPack) -> Unit)?) {
            binding.root.setOnClickListener { listener?.invoke(pack) }

            val context: Context = AppContext.get()
            val resources: Resources = context.getResources()
            // The count shown is the number of medium thumbnails, not the length of the stickers
            // list.
            binding.stickerCount.text = resources.getString(
                R.string.style_sticker_count,
                CollectionUtils.sizeSafe(
                    pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
                ).toString() + ""
            )
            val s = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
            // Caps the row at five images, or fewer when the pack has fewer thumbnails.
            val max = Math.min(5, s)
            if (pack.getAuthorInfo() != null) {
                binding.stickerPackPublisher.text = pack.getAuthorInfo().name
            } else {
                binding.stickerPackPublisher.text = ""
            }
            binding.stickerPackTitle.text =
                if (pack.name == null) "" else pack.name.trim()
            binding.animTag.visibility = if (pack.anim == 1) View.VISIBLE else View.GONE
            // Holders are recycled, so without clearing, the previous pack's thumbnails would
            // remain in the row.
            binding.imageList.removeAllViews()
            var count = 0
            var i = 0
            // Walks thumbnail indices until max images are added; skipped stickers don't count, so
            // with seven thumbnails and a brand_preset at index 1, the images come from indices 0,
            // 2, 3, 4 and 5.
            while (i < s && count < max) {
                // An exception at any index is swallowed, and the loop moves on to the next index.
                try {
                    // The same index i is used for the stickers list and for the thumbnail list
                    // loaded below.
                    val sticker: OnlineStickerPack.Sticker = pack.stickers[i]
                    if (StringUtils.containsAny(sticker.getId(), "brand_preset")) {
                        i++
                        continue
                    }
                    count += 1
                    val image = LayoutInflater.from(binding.getRoot().getContext()).inflate(
                        R.layout.pack_style_item_image, binding.imageList,
                        false
                    ) as SimpleDraweeView
                    val params = image.layoutParams as LinearLayout.LayoutParams
                    // Weight 1 on every image makes the added images share the row width equally.
                    params.weight = 1f
                    image.setLayoutParams(params)
                    // The thumbnail is requested at the width and height taken from the inflated
                    // image's layout params.
                    ImageLoader.loadSizedImage(
                        image,
                        pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i),
                        params.width,
                        params.height
                    )
                    binding.imageList.addView(image)
                } catch (e: Exception) {
                }
                i++
            }
        }
    }

    class TagPackAdViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_tag_pack_ad,
            parent,
            false
        )
    ) {
        private val logTag = "TagPackAdVH"

        private val binding: AdLoadingBinding = AdLoadingBinding.bind(itemView)

        /**
         * Records the adapter position at bind time; the load callback reads it later to decide
         * which position to refresh.
         */
        private var boundPosition: Int? = null

        private var boundItem: TagPack? = null

        /**
         * Each holder keeps at most one observer, which is replaced on every bind that is not
         * loading.
         */
        private var lifecycleObserver: DefaultLifecycleObserver? = null

        private var adListener: AdListener? = null

        /**
         * Holds the item the current adListener is loading for, so that its loading flag can be
         * reset when the listener is replaced.
         */
        private var adListenerItem: TagPack? = null

        /**
         * Evaluated at most once per holder, on the first layout choice that needs it.
         */
        private val altLayoutFlag = lazy { LocaleUtils.isJapanLocale() }

        private fun isAltLayoutEnabled(): Boolean {
            return altLayoutFlag.value
        }

        fun bindAd(item: TagPack, lifecycleOwner: LifecycleOwner, adapter: TagPackPagingAdapter) {
            Logger.d(logTag, "bind position = $boundPosition")

            val isLoading = item.adLoading
            var realPid = item.adPidReal
            // Derived only once per item, for example adPid "x" bound at layout position 12
            // becomes "x#12". It is stored on the item, so later binds at other positions keep the
            // same pid.
            if (realPid == null) {
                realPid = item.adPid + "#" + layoutPosition
                item.adPidReal = realPid
            }
            Logger.d(logTag, "pidReal = $realPid")

            val adInfo = AdConfig.getAdInfo(realPid)

            Logger.d(logTag, "adInfo pid = ${adInfo.pid}")

            val adWrapper = item.adWrapper

            boundItem = item
            Logger.d(
                logTag,
                "bind position = ${this.position} isLoading  = $isLoading adWrapper is null = ${adWrapper == null}"
            )
            boundPosition = bindingAdapterPosition
            // Clears any ad view left over from the item this holder showed before.
            binding.adView.removeAllViews()

            // While a request is pending, only the placeholder is shown, and the existing observer
            // and listener stay in place.
            if (isLoading) {
                binding.adPlaceholder.visibility = View.VISIBLE
            } else {
                // Removing the old observer stops the lifecycle from collecting one observer per
                // bind.
                lifecycleObserver?.let {
                    lifecycleOwner.lifecycle.removeObserver(it)
                }

                lifecycleObserver = object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        super.onDestroy(owner)
                        // Releases the wrapper of whichever item was bound last, and removes the
                        // holder's current listener.
                        boundItem?.adWrapper?.let {
                            AdRenderer.release(it)
                        }
                        AdManager.getInstance().removeAdListener(adListener)
                    }
                }

                lifecycleOwner.lifecycle.addObserver(lifecycleObserver!!)

                if (adWrapper != null) {
                    binding.adView.visibility = View.VISIBLE
                    binding.adView.removeAllViews()
                    val context: Context = binding.root.context
                    Logger.d(logTag, "pid = ${adInfo.pid}")

                    // Smart and large icon styles use the alternative card layouts when the locale
                    // flag is true; every other style uses the banner content layout.
                    val layoutId = when (adInfo.nativeStyle) {
                        NativeStyle.SMART_ICON -> if (isAltLayoutEnabled()) R.layout.ads_feed_admob_unified_smart_icon_card1 else R.layout.ads_feed_admob_unified_smart_icon_card
                        NativeStyle.LARGE_ICON -> if (isAltLayoutEnabled()) R.layout.ads_feed_admob_unified_large_icon_card1 else R.layout.ads_feed_admob_unified_large_icon_card
                        else -> R.layout.ads_banner_content
                    }
                    val adView: View = View.inflate(binding.root.context, layoutId, null)
                    AdRenderer.render(context, binding.adView, adView, adWrapper, adInfo.pid)
                    binding.adPlaceholder.visibility = View.GONE

                    // The badge is hidden only for a NATIVE ad shown in the default smart icon
                    // card; the alternative smart icon card keeps it visible.
                    binding.adBadge.visibility =
                        if (adInfo.type == AdType.NATIVE && layoutId == R.layout.ads_feed_admob_unified_smart_icon_card) View.GONE else View.VISIBLE
                } else {
                    // load ad
                    binding.adBadge.visibility = View.VISIBLE
                    binding.adPlaceholder.visibility = View.VISIBLE
                    // Only one request listener stays registered per holder; the previous one is
                    // dropped before a new load starts.
                    adListener?.let {
                        AdManager.getInstance().removeAdListener(it)
                    }
                    // The removed listener's item would otherwise stay marked as loading with no
                    // request left, so it is cleared to request again on its next bind.
                    adListenerItem?.adLoading = false
                    adListenerItem = item
                    // Marked as loading before requesting, so a rebind while the request is
                    // pending only shows the placeholder.
                    boundItem?.adLoading = true
                    adListener = object : AdListener() {
                        override fun onAdLoaded(
                            adInfo: AdInfo?,
                            adWrapper: AdWrapper?,
                            fromCache: Boolean
                        ) {
                            super.onAdLoaded(adInfo, adWrapper, fromCache)
                            Logger.d(logTag, "onAdLoadSucc position = $boundPosition ")
                            // save the adWrapper into the item at this position in the list
                            item.adWrapper = adWrapper
                            item.adLoading = false
                            // boundPosition is read when the callback runs, so after a rebind it
                            // points at the holder's newer position.
                            boundPosition?.let {
                                Logger.d(logTag, "notify data position = $it")
                                // The refresh runs 100 ms later on the view's message queue
                                // instead of inside the load callback.
                                binding.root.postDelayed({
                                    adapter.notifyItemChanged(it)
                                }, 100)
                            }
                        }

                        override fun onAdFailed(
                            adInfo: AdInfo?,
                            fromCache: Boolean,
                            e: AdError2?
                        ) {
                            super.onAdFailed(adInfo, fromCache, e)
                            Logger.d(
                                logTag,
                                "onAdLoadFailed e = $e position = $boundPosition"
                            )
                            // After a failure the item is no longer marked as loading, so a later
                            // bind requests this ad again.
                            item.adLoading = false
                        }
                    }

                    // The non-null assertion holds because adListener was assigned just above.
                    AdManager.getInstance().loadAd(adInfo, adListener!!)
                }
            }
        }
    }
}
