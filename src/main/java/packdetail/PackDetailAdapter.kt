/*
 * Shows online and local sticker packs in a RecyclerView on top of FeedAdapter, with an optional
 * header view and footer view supplied by the caller. Online pack rows are put at the front of
 * items2 and local pack rows are appended after them. Each row uses one of two layouts, chosen by
 * StickerViewHolder.isRelatedStyleEnabled(): a compact card (PackCardBinding) or a detailed row
 * with three thumbnails (PackItemBBinding). createItemViewHolder inflates the layout,
 * StickerViewHolder binds it, and bindItem picks the matching binder. The flag must give the same
 * answer at inflate time and at bind time, because each binder does nothing when the binding type
 * does not match.
 */
package packdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.config.ABTestFlag
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.feed.BaseListAdapter
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.databinding.PackCardBinding
import app.databinding.PackItemBBinding
import app.ui.extensions.formatNumberToK
import app.ui.extensions.isFastClick
import app.ui.extensions.setGone
import feed.item.FeedItem
import feed.item.StatefulItem
import app.util2.ImageLoader
import dn.LocalStickerPack
import logging.Logger
import app.store.Prefs
import app.ads.UserFollowHelper

class PackDetailAdapter(layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {
    /**
     * Set by setOnlineView and wrapped by createHeaderViewHolder, so it must be set before the
     * header holder is created.
     */
    private var onlineView: View? = null
    /**
     * Set by setLocalView and wrapped by createFooterViewHolder as the footer row.
     */
    private var localView: View? = null
    private var onOnlinePackClick: ((OnlineStickerPack) -> Unit)? = null
    private var onLocalPackClick: ((LocalStickerPack) -> Unit)? = null

    /**
     * The "+N" badge is shown only when the pack has more than four stickers. For example, 10
     * stickers gives "6+" and the badge is visible. With 4 stickers moreCount is 0, so the badge
     * is hidden, although its text is still set.
     */
    private fun bindMoreCount(count: Int, binding: PackItemBBinding) {
        val moreCount = count - 4
        binding.groupStickerCount.isVisible = moreCount > 0
        binding.moreCount.text = "$moreCount+"
    }

    /**
     * 位置可能为0~2的显示fire标识
     */
    private fun indexAmongPacks(item: FeedItem<*>): Int {
        // Counts only pack rows, so header and footer items do not shift the index. It returns -1
        // when the item is absent, which hides the fire flag. This scans the whole list on every
        // bind.
        val list = items2.filter {
            it is LocalPackItem || it is OnlinePackItem
        }
        return list.indexOf(item)
    }


    private fun bindLocalPackCompact(holder: StickerViewHolder, item: LocalPackItem) {
        val binding = holder.binding
        val pack = item.pack
        if (binding is PackCardBinding) {
            // The callback field is read when the row is clicked, not when it is bound, so a
            // listener set later also applies to rows already on screen. isFastClick drops rapid
            // repeat taps.
            holder.itemView.setOnClickListener {
                if (!it.isFastClick()) {
                    onLocalPackClick?.invoke(pack)
                }
            }
            // The fire flag is shown only on the first three pack rows, meaning index 0, 1 or 2
            // among pack rows.
            binding.fireFlag.setGone(indexAmongPacks(item) !in 0..2)
            binding.title.text = pack.name
            binding.author.text = pack.publisher
            binding.stickerCount.text = "${pack.stickers.size} stickers"
            // Local packs have no separate tray image, so the first sticker's file path is used as
            // the icon. The icon is cleared when the pack is empty, so a recycled view does not
            // keep the previous pack's image.
            val sticker = pack.stickers.firstOrNull()
            if (sticker != null) {
                val imagePathFormat = "file://${sticker.path}"
                ImageLoader.loadUrlImage(binding.trayIcon, imagePathFormat)
            } else {
                binding.trayIcon.setImageDrawable(null)
            }
        }
    }

    private fun bindLocalPackDetailed(holder: StickerViewHolder, item: LocalPackItem) {
        val binding = holder.binding
        val pack = item.pack
        if (binding is PackItemBBinding) {
            // Local packs have no download count. isInvisible keeps the space these views take up,
            // so the row height stays the same as for online rows.
            binding.numDownload.isInvisible = true
            binding.icDownload.isInvisible = true
            //包项点击事件
            holder.itemView.setOnClickListener {
                if (!it.isFastClick()) {
                    onLocalPackClick?.invoke(pack)
                }
            }
            //标题
            binding.title.text = pack.name
            //更多数量和文字
            bindMoreCount(pack.stickers.size, binding)
            // Holders are recycled, so all three slots are cleared first. Otherwise, a pack with
            // fewer than three stickers would show images left over from an earlier row.
            binding.sticker1.setImageDrawable(null)
            binding.sticker2.setImageDrawable(null)
            binding.sticker3.setImageDrawable(null)
            if (pack.stickers.isNotEmpty() && pack.stickers.firstOrNull() != null) {
                var counter = 0
                //前三张贴纸
                pack.stickers.forEach {
                    val imagePathFormat = "file://${it.path}"
                    // The loop walks every sticker, but only counters 0, 1 and 2 load an image.
                    // Later stickers are skipped.
                    when (counter++) {
                        0 -> ImageLoader.loadUrlImage(binding.sticker1, imagePathFormat) //第一张
                        1 -> ImageLoader.loadUrlImage(binding.sticker2, imagePathFormat) //第二张
                        2 -> ImageLoader.loadUrlImage(binding.sticker3, imagePathFormat) //第三张
                    }
                }
            }
        }
    }

    /**
     * 在线贴纸包（紧凑样式）
     */
    private fun bindOnlinePackCompact(holder: StickerViewHolder, item: OnlinePackItem) {
        val binding = holder.binding
        val pack = item.pack
        if (binding is PackCardBinding) {
            // Same fire-flag rule as for local packs. Author and tray image come from the online
            // pack's own fields.
            binding.fireFlag.setGone(indexAmongPacks(item) !in 0..2)
            binding.title.text = pack.name
            binding.author.text = pack.authorInfo.name
            binding.stickerCount.text = "${pack.stickers.size} stickers"
            ImageLoader.loadUrlImage(binding.trayIcon, pack.trayImageFile)
            holder.itemView.setOnClickListener {
                if (!it.isFastClick()) {
                    onOnlinePackClick?.invoke(pack)
                }
            }
        }
    }

    /**
     * 在线贴纸包（详细样式）
     */
    private fun bindOnlinePackDetailed(holder: StickerViewHolder, item: OnlinePackItem) {
        val binding = holder.binding
        val pack = item.pack
        if (binding is PackItemBBinding) {
            //标题
            binding.title.text = pack.name
            val stickers = pack.stickers
            //更多数量和文字
            bindMoreCount(stickers.size, binding)
            // Set back to visible every time, because bindLocalPackDetailed may have made these
            // views invisible in the same recycled holder.
            binding.numDownload.isVisible = true
            binding.icDownload.isVisible = true
            // The download count is converted to a string and then shortened by formatNumberToK
            // for display.
            val formatNumberToK = pack.getdCount().toString().formatNumberToK()
            binding.numDownload.text = formatNumberToK
            //贴纸包项
            holder.itemView.setOnClickListener {
                if (!it.isFastClick()) {
                    onOnlinePackClick?.invoke(pack)
                }
            }
            // Cleared before loading for the same recycling reason as with local packs. The
            // thumbnails here load from each sticker's original URL.
            binding.sticker1.setImageDrawable(null)
            binding.sticker2.setImageDrawable(null)
            binding.sticker3.setImageDrawable(null)
            var counter = 0
            //前三张贴纸
            stickers.forEach {
                when (counter++) {
                    0 -> ImageLoader.loadUrlImage(binding.sticker1, it.original) //第一张
                    1 -> ImageLoader.loadUrlImage(binding.sticker2, it.original) //第二张
                    2 -> ImageLoader.loadUrlImage(binding.sticker3, it.original) //第三张
                }
            }
        }
    }

    /**
     * 贴纸包项
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding type follows the same flag as getLayoutRes. If the flag changed between
         * inflate and bind, bind() would be given a layout it was not made for.
         */
        val binding: ViewBinding = if (isRelatedStyleEnabled()) {
            PackCardBinding.bind(itemView)
        } else {
            PackItemBBinding.bind(itemView)
        }

        companion object {
            fun getLayoutRes(): Int {
                return when {
                    isRelatedStyleEnabled() -> R.layout.item_pack_related_a
                    else -> R.layout.item_pack_related_b
                }
            }

            fun isRelatedStyleEnabled(): Boolean {
                // The compact card style is used exactly when PACKDETAIL_RELATED_STYLE reports
                // isDisabled.
                return ABTestFlag.PACKDETAIL_RELATED_STYLE.isDisabled
            }
        }
    }

    class LocalPackItem(val pack: LocalStickerPack) : FeedItem<LocalStickerPack>(pack) {
        /**
         * This view type must equal the value tested in isLocalPackType and differ from
         * OnlinePackItem's, because createItemViewHolder uses it to route the row.
         */
        override fun getItemType(): Int = -1627348488

        companion object {
            fun isLocalPackType(viewType: Int): Boolean {
                return -1627348488 == viewType
            }
        }
    }

    class OnlinePackItem(val pack: OnlineStickerPack) : FeedItem<OnlineStickerPack>(pack) {
        /**
         * The online counterpart of the local view type, matched by isOnlinePackType.
         */
        override fun getItemType(): Int = 2103874663

        companion object {
            fun isOnlinePackType(viewType: Int): Boolean {
                return 2103874663 == viewType
            }
        }
    }

    fun setLocalView(view: View) {
        this.localView = view
        // Installs a footer item, which createFooterViewHolder then fills with the given view.
        this.footer = StatefulItem(BaseListAdapter.VIEW_TYPE_FOOTER)
    }

    fun setOnlineView(view: View) {
        this.onlineView = view
        // Installs a header item, which createHeaderViewHolder then fills with the given view.
        this.header = StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER)
    }

    /**
     * 过滤掉已经被reported的pack
     */
    fun hideReportedPacks() {
        //需要被过滤的OnlinePack
        val reportPacks = items2.filterIsInstance<OnlinePackItem>()
        //被report pack的总体用户列表
        val reportUsers = UserFollowHelper.getReportedUserIds()
        //被report的pack id列表
        val reportRealPacks = listOf(*Prefs.getInstance().getArray("report_pack_ids"))
        val toBeHide = mutableListOf<FeedItem<*>>()
        //遍历过滤
        reportPacks.forEach { packITem ->
            val pack = packITem.pack
            val packIdentifier = pack.identifier
            // A pack is hidden if its non-blank identifier is in the stored reported list.
            // Otherwise, its author is checked instead. Only online pack rows are examined, so
            // local packs are never removed here.
            if (!packIdentifier.isNullOrBlank() && reportRealPacks.contains(packIdentifier)) {
                toBeHide.add(packITem)
            } else {
                // A pack with no author info or a blank author id is kept.
                val authorUUID = pack.authorInfo?.id
                if (!authorUUID.isNullOrBlank() && reportUsers.contains(authorUUID)) {
                    toBeHide.add(packITem)
                }
            }
        }
        // All matches are removed in one call, followed by a full refresh.
        removeItemList(toBeHide)
        notifyDataSetChanged()
    }

    fun replaceLocalPacks(localPacks: List<LocalStickerPack>) {
        Logger.log("PackDetail2Adapter", "setLocalPacks: ")
        val oldItems = items2.filterIsInstance<LocalPackItem>()

        // Only local pack rows are dropped, so online rows keep their place. An empty localPacks
        // list just clears the local section.
        items2.removeAll(oldItems)
        //插入新数据
        appendItems(localPacks.map { LocalPackItem(it) })
        // A full refresh is used because rows were both removed and appended.
        notifyDataSetChanged()
        Logger.log("PackDetail2Adapter", "setLocalPacks: localPack")
    }

    /**
     * 添加网络贴纸包
     */
    fun replaceAlnoZo(alnoZo: List<OnlineStickerPack>) {
        val oldData = items2.filterIsInstance<OnlinePackItem>()
        removeItemList(oldData)
        // Inserting at index 0 keeps online packs ahead of the local packs appended by
        // replaceLocalPacks. This also replaces any preview packs.
        insertItems(0, alnoZo.map { OnlinePackItem(it) })
        notifyDataSetChanged()
    }

    /**
     * 在没有网络贴纸包的情况下添加预览贴纸包
     */
    fun setPreviewPacks(previewPacks: List<OnlineStickerPack>) {
        // When online rows already exist, nothing changes and no refresh is sent.
        val oldData = items2.filterIsInstance<OnlinePackItem>()
        // Preview packs are added only when no online pack rows exist. They are OnlinePackItems,
        // so a later replaceAlnoZo drops them.
        if (oldData.isEmpty()) {
            appendItems(previewPacks.map { OnlinePackItem(it) })
            notifyDataSetChanged()
        }
    }

    /**
     * Pack rows go to the compact or detailed binder, following the same flag used when the holder
     * was inflated. All other items go to FeedAdapter.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder?, item: FeedItem<*>?) {
        when {
            holder is StickerViewHolder && item is OnlinePackItem -> {
                when {
                    StickerViewHolder.isRelatedStyleEnabled() -> bindOnlinePackCompact(holder, item)
                    else -> bindOnlinePackDetailed(holder, item)
                }
            }

            holder is StickerViewHolder && item is LocalPackItem -> {
                when {
                    StickerViewHolder.isRelatedStyleEnabled() -> bindLocalPackCompact(holder, item)
                    else -> bindLocalPackDetailed(holder, item)
                }
            }

            else -> super.bindItem(holder, item)
        }
    }

    override fun createItemViewHolder(inflater: LayoutInflater?, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            OnlinePackItem.isOnlinePackType(viewType) -> {
                // Both pack types share the same layout and holder, and inflate with
                // parent.context rather than the inflater parameter.
                val itemView = LayoutInflater.from(parent.context).inflate(StickerViewHolder.getLayoutRes(), parent, false)
                val holder = StickerViewHolder(itemView)
                // Every pack holder, header holder and footer holder created here is passed to
                // setFullSpan.
                setFullSpan(holder)
                holder
            }
            LocalPackItem.isLocalPackType(viewType) -> {
                val itemView = LayoutInflater.from(parent.context).inflate(StickerViewHolder.getLayoutRes(), parent, false)
                val holder = StickerViewHolder(itemView)
                setFullSpan(holder)
                holder
            }
            else -> super.createItemViewHolder(inflater, parent, viewType)
        }
    }

    override fun createFooterViewHolder(inflater: LayoutInflater?, parent: ViewGroup?): RecyclerView.ViewHolder {
        // Wraps whatever localView holds at creation time, so setLocalView should be called first.
        val holder = BaseViewHolder(localView)
        setFullSpan(holder)
        return holder
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater?, parent: ViewGroup?): RecyclerView.ViewHolder {
        // Wraps whatever onlineView holds at creation time, so setOnlineView should be called
        // first.
        val holder = BaseViewHolder(onlineView)
        setFullSpan(holder)
        return holder
    }

    fun setOnlinePackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        // A null listener turns clicks into no-ops, because the click handlers use a safe invoke.
        this.onOnlinePackClick = listener
    }

    fun setLocalPackClickListener(listener: ((LocalStickerPack) -> Unit)?) {
        this.onLocalPackClick = listener
    }
}
