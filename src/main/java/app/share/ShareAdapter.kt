/*
 * Lists share channels as rows and turns a tap into an analytics event plus a share. The owner
 * configures everything through four mutable properties: the channel list, the analytics settings,
 * a provider that builds share data for a channel key, and a completion callback. A null list
 * yields an empty adapter.
 */
package app.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemShareDialogBinding
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R
import logging.Logger
import share.ShareChannel
import share2.ShareCollectData
import ip.ShareData
import mp.DownloadShareTarget

class ShareAdapter : RecyclerView.Adapter<ShareAdapter.ViewHolder>() {

    var items: List<ShareChannel>? = null
    var onShareComplete: (() -> Unit)? = null
    /**
     * Called on each tap with the tapped channel's key; while it is null, taps only log analytics.
     */
    var linkProvider: ((channel: String) -> ShareData?)? = null
    var config: ShareCollectData? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemShareDialogBinding = ItemShareDialogBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position) ?: return

        holder.binding.icon.setImageResource(item.iconRes)
        // Set both ways because holders are reused, so a marker shown for one position must be
        // hidden again for the next.
        holder.binding.ad.visibility = if (item is DownloadShareTarget) View.VISIBLE else View.GONE
        holder.binding.title.text = item.value
        holder.binding.root.setOnClickListener {
            config?.run {
                // With a shareEventType of "Pack", for example, the event is named "PackDlg";
                // nothing is logged while config is null.
                logPageEvent(
                    collectPage, hashMapOf(
                        "Chat" to item.key,
                    ), "${shareEventType}Dlg", "Click"
                )
            }
            // Completion is only reported when a link provider is set, even if it returns no data.
            linkProvider?.let { provider ->
                val shareData = provider(item.key)
                Logger.log(
                    "ShareAdapter",
                    "onBindViewHolder: sharelink = ${shareData?.link} shareDefaultLink = ${shareData?.defaultLink} imgFile = ${shareData?.media?.file?.absolutePath} imgShare = ${shareData?.media?.imgShare}"
                )
                shareData?.let { item.onEvent(it) }
                onShareComplete?.invoke()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses the parent for layout params without attaching, since RecyclerView attaches rows
        // itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
