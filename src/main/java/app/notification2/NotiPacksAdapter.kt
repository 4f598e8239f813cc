/*
 * Shows online sticker packs as notification rows. Each row joins the author name, a localized
 * phrase and the pack name, loads the tray image, and opens the pack by its identifier when
 * tapped. The list is a nullable reference set through setDatas, and the adapter shows no rows
 * while it is null.
 */
package app.notification2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.nav.ContentOpener
import app.ui.extensions.logPageActions
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import app.databinding.NotiItemBinding as ItemNotiBinding
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext

class NotiPacksAdapter : RecyclerView.Adapter<NotiPacksAdapter.NotiPackViewHolder>() {
    private var packs: List<OnlineStickerPack>? = null

    class NotiPackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemNotiBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: NotiPackViewHolder, position: Int) {
        packs?.get(position)?.let { pack ->
            with(holder.binding) {
                // For an author named A and a pack named B, the text is "A", then the
                // has_published_pack string, then "B", joined with single spaces.
                itemNotiText.text = pack.authorInfo.name + " " + holder.itemView.context.getString(R.string.has_published_pack) + " " + pack.name
                ImageLoader.loadUrlImage(itemNotiImage, pack.trayImageFile)
            }
            holder.itemView.setOnClickListener {
                logPageActions("NotiPacks", "Online", "Item", "Click")
                // This uses the application context rather than the row's context, and passes
                // "NotiPacks" as the source label.
                ContentOpener.openPackById(AppContext.getContext(), pack.identifier, "NotiPacks")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotiPackViewHolder =
        NotiPackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_noti, parent, false))

    override fun getItemCount(): Int = packs?.size ?: 0

    fun setDatas(datas: List<OnlineStickerPack>?) {
        packs = datas
    }
}
