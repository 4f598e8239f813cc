/*
 * Shows a sticker pack's header: its name, its tray image loaded through ImageLoader, and its
 * download and share counts as plain numbers. The layout is inflated in init and the binding is
 * made lazily on first use, so setHeaderData and getViewBinding share one binding. A null pack
 * leaves the previous contents in place.
 */
package com.bratelio.sticker.moudle.detail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.databinding.PackItemBinding
import app.util2.ImageLoader

class PackOperateHeaderView(context: Context?, set: AttributeSet?) : LinearLayout(context, set) {
    private val bindingLazy: Lazy<PackItemBinding> = lazy {
        PackItemBinding.bind(this)
    }

    init {
        inflate(context, R.layout.pack_operate_header_layout, this)
    }

    fun setHeaderData(pack: OnlineStickerPack?) {
        if(pack == null) return
        val binding = bindingLazy.value
        binding.packName.text = pack.name
        ImageLoader.loadUrlImage(binding.trayImage, pack.trayImageFile)
        binding.downloadCount.text = pack.getdCount().toString()
        binding.shareCount.text = pack.getsCount().toString()
    }

    fun getViewBinding() = bindingLazy.value
}
