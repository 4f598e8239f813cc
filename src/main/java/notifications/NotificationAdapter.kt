/*
 * Shows notifications in a RecyclerView, one row per NotificationBean with its title, image and a
 * relative date. onCreateViewHolder inflates a row, and the ViewHolder keeps references to its
 * three views. onBindViewHolder fills those views from the bean at that position and sets a click
 * handler. A tap that isFastClick does not reject goes to openNotification, which chooses a
 * ContentOpener call by the bean's type.
 */
package notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import databinding.NotificationItemBinding
import app.grid.NotificationBean
import app.nav.ContentOpener
import app.ui.extensions.isFastClick
import com.facebook.drawee.view.SimpleDraweeView
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours

class NotificationAdapter(dataList: List<NotificationBean>) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    private val items: List<NotificationBean> = dataList

    private fun formatTimeAgo(timestamp: Long): String? {
        // A zero time yields null, which is passed straight to the date view's setText.
        if(timestamp == 0L) return null
        val currentTimeMillis = System.currentTimeMillis()
        val now = DateTime(currentTimeMillis)
        val date = DateTime(timestamp)

        val diffMillis = currentTimeMillis - timestamp
        // Under three days: 26 hours back gives days 1, so "1d ago", and 5 hours gives "5h ago".
        // Less than an hour, or a time in the future, falls through to "1h ago".
        return if (diffMillis < 3 * 24 * 60 * 60 * 1000) { // 3天（单位：毫秒）
            val days = Days.daysBetween(date, now).days
            val hours = Hours.hoursBetween(date, now).hours

            val timeAgo = when {
                days > 0 -> "${days}d"
                hours > 0 -> "${hours}h"
                else -> "1h"
            }
            "$timeAgo ago"
        } else {
            // Times three days old or more show the date as year.month.day instead.
            date.toString("yyyy.MM.dd")
        }
    }

    class ViewHolder(binding: NotificationItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: AppCompatTextView = binding.title
        val imageView: SimpleDraweeView = binding.img
        val dateView: AppCompatTextView = binding.date
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val binding = NotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        val title = data.title
        holder.titleView.setText(title)
        holder.imageView.setImageURI(data.imageUrl)
        holder.dateView.setText(formatTimeAgo(data.time))
        holder.itemView.setOnClickListener { view ->
            // ignore repeated clicks
            if (isFastClick(view)) return@setOnClickListener
            val context = holder.itemView.context
            openNotification(context, data)
        }
    }

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    private fun openNotification(context: Context, data: NotificationBean){
        val id = data.id
        // Type 0 opens a sticker and type 1 opens a pack, both by the bean's id. Any other type
        // makes the tap do nothing.
        when (data.type) {
            0-> {
                ContentOpener.openStickerById(context, id, "noti_List")
            }
            1-> {
                ContentOpener.openPackById(context, id, "noti_List")
            }
            else-> {}
        }
    }
}
