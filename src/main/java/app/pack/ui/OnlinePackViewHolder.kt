/*
 * Fills one list row for an online sticker pack: author details, counts, name, up to four sticker
 * previews, and either a download or an add button. bind reads the pack and its local flags from
 * PackStorage and sets each view and click handler. It then applies the edit-mode visibility near
 * the end, so that overrides earlier settings, and decides on the add button last. Click handlers
 * drop fast repeated taps and forward to the BaseAdapter.ItemClickListener, using numeric action
 * codes for the download button, counts and avatar. Because rows are recycled, bind clears the
 * preview container and sets button visibility on each call.
 */
package app.pack.ui

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.adapter.BaseAdapter
import app.sticker.feed.BaseViewHolder
import app.ads.PgcHelper
import core.AppContext
import app.databinding.OnlinePackItemBinding
import logging.Logger
import app.sticker.PackStorage
import app.sticker.feed.OnlineStickerPackItem
import app.ui.extensions.ViewExtensions
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack

class OnlinePackViewHolder(container: View, private val editMode: Boolean) : BaseViewHolder(container) {

    private var containerView: View = container
    private val binding = OnlinePackItemBinding.bind(container)

    companion object

    private fun applyModeVisibility(isEditMode: Boolean) {
        binding.userAvatar.visibility = if (isEditMode) View.GONE else View.VISIBLE
        binding.normalMode.visibility = if (isEditMode) View.GONE else  View.VISIBLE
        binding.operateLayout.visibility = if (isEditMode) View.GONE else View.VISIBLE
    }

    /**
     * 添加按钮相关定义
     *
     * addButtonOnList 添加按钮控件
     * @param onItemClickedListener 事件回调
     */
    private fun bindAddButton(addButtonOnList: ImageView, onlineStickerPack: OnlineStickerPackItem, onItemClickedListener : BaseAdapter.ItemClickListener<OnlineStickerPackItem>) {
        // Whitelisted packs show a static icon with no click handler or background. Otherwise
        // setOnClickListener makes the view clickable again, undoing setClickable(false) from an
        // earlier bind of a recycled row, and the theme's selectableItemBackground supplies touch
        // feedback.
        if (onlineStickerPack.pack.isWhitelisted()) {
            addButtonOnList.setImageResource(R.drawable.sticker_3rdparty_added)
            addButtonOnList.setClickable(false)
            addButtonOnList.setOnClickListener(null)
            ViewUtils.setViewBackground(addButtonOnList, null)
        } else {
            addButtonOnList.setImageResource(R.drawable.sticker_3rdparty_add)
            addButtonOnList.setOnClickListener {
                onItemClickedListener.onAddClick(onlineStickerPack)
            }

            val outValue= TypedValue()
            addButtonOnList.context.theme.resolveAttribute(android.R.attr.selectableItemBackground,outValue,true)
            addButtonOnList.setBackgroundResource(outValue.resourceId)
        }
    }

    fun bind(onlineStickerPack: OnlineStickerPackItem, onItemClickedListener: BaseAdapter.ItemClickListener<OnlineStickerPackItem>,hideAddButton:Boolean) {
        val onlineStickerPackItem = onlineStickerPack.pack
        // A row whose item has no pack keeps whatever it showed from its previous bind.
        if (onlineStickerPackItem == null) {
            return
        }
        val author = onlineStickerPackItem.getAuthorInfo()
        val ctx = binding.userName.context
        // The default avatar is set first so a pack without author info does not keep a previous
        // row's picture.
        binding.userAvatar.setImageResource(R.drawable.default_avatar)
        if (author != null) {

            binding.userName.text = author.name
            PgcHelper.setPgcUserFlag(binding.userName,author.isArtist())
            ImageLoader.loadImageWithFallback(binding.userAvatar, author.avartar,author.name)
        } else {
            Logger.debug("OnlinePackItemViewHolder", "no author info")
        }

        binding.dCount.text = "${onlineStickerPackItem.getdCount()}"
        binding.sCount.text = "${onlineStickerPackItem.getsCount()}"
        binding.packName.text = StringUtils.trimOrEmpty(onlineStickerPackItem.name)

        var drawable: Drawable? = null
        // Only anim == 1 shows the animated icon at the end of the name; any other value clears
        // it.
        if (onlineStickerPackItem.anim == 1) {
            drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_home_pack_icon_animate)
        } else {
            drawable = null

        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        binding.packName.setCompoundDrawables(null, null, drawable, null)
        containerView.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) {
                return@setOnClickListener
            }

            onItemClickedListener.onItemClick(onlineStickerPack)

        }

        // Pair from PackStorage: when second is true, or first is true, the add button is shown.
        // Only when both are false is the download button shown instead.
        val localPackStatus = PackStorage.getPackFlags(onlineStickerPackItem.identifier)
        if (!localPackStatus.second) {

            if (!localPackStatus.first) {
                binding.downloadButton.setImageResource(R.drawable.download_dark)
                binding.downloadButton.visibility = View.VISIBLE
                binding.addButtonOnList.visibility = View.GONE
            } else {
                binding.downloadButton.visibility = View.GONE
                binding.addButtonOnList.visibility = View.VISIBLE
            }
        } else {
            binding.downloadButton.visibility = View.GONE
            binding.addButtonOnList.visibility = View.VISIBLE
        }

        // The visibility that sticks for normalMode is set by applyModeVisibility at the end of
        // bind.
        binding.normalMode.visibility = View.VISIBLE
        binding.normalMode.visibility = View.GONE
        // Action code 1 is sent by both the download button and the dCount label; sCount sends 4
        // and the avatar sends 5.
        binding.downloadButton.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) {
                return@setOnClickListener
            }

            onItemClickedListener.onItemAction(1, onlineStickerPack)

        }

        binding.dCount.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) {
                return@setOnClickListener
            }

            onItemClickedListener.onItemAction(1, onlineStickerPack)

        }

        binding.sCount.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) {
                return@setOnClickListener
            }

            onItemClickedListener.onItemAction(4, onlineStickerPack)

        }

        binding.userAvatar.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) {
                return@setOnClickListener
            }

            onItemClickedListener.onItemAction(5, onlineStickerPack)

        }
        val container = binding.stickerContainer
        // Previews from an earlier bind are removed before new ones are added.
        container.removeAllViews()
        // At most four medium thumbnails are shown: a pack with seven thumbnails shows four, and
        // one with two shows two. The label below counts all stickers, not just the previews.
        val minStickerSize = Math.min(4, onlineStickerPackItem.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
        binding.stickerCount.text = "${onlineStickerPackItem.stickers.size} Stickers"
        var view: View? = null
        for (i in 0 until minStickerSize) {
            // Any failure while inflating, sizing or loading a preview skips only that preview and
            // leaves the others.
            try {
                val inflater = LayoutInflater.from(ctx)
                view = inflater.inflate(R.layout.pack_online_item_image, container,false)
                val ivAvatar = view as SimpleDraweeView
                var lp = ivAvatar.layoutParams
                // Each preview is 60dp square with a 20dp right margin, converted to pixels. Those
                // pixel sizes are also passed to loadSizedImage.
                lp.height = ViewExtensions.dpToPx(60f)
                lp.width = ViewExtensions.dpToPx(60f)
                ivAvatar.layoutParams = lp
                lp = ivAvatar.layoutParams as LinearLayout.LayoutParams
                (lp as LinearLayout.LayoutParams).setMargins(
                    lp.leftMargin,
                    lp.topMargin,
                    ViewExtensions.dpToPx(20f),
                    lp.bottomMargin
                )
                ivAvatar.layoutParams = lp
                ImageLoader.loadSizedImage(
                    ivAvatar,
                    onlineStickerPackItem.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String?,
                    lp.width,
                    lp.height
                )
                container.addView(ivAvatar)
            } catch (e: Exception) {
            }
        }


        // In edit mode this hides the avatar, normalMode and operateLayout; outside edit mode it
        // shows all three.
        applyModeVisibility(editMode)
        // hideAddButton hides the add button; otherwise its icon and click handling are set
        // whenever it is shown.
        if (hideAddButton) {
            binding.addButtonOnList.visibility = View.GONE
        } else if (localPackStatus.first || localPackStatus.second) {
            // When both flags are false nothing is bound here, and the add button stays hidden
            // from the earlier status check.
            var addButton = binding.addButtonOnList
            bindAddButton(addButton, onlineStickerPack, onItemClickedListener)
        }

    }

}
