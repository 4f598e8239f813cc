package notificationlist

import androidx.lifecycle.ViewModel
import app.grid.NotificationBean
import app.notification.UserMessageStore

/**
 * Holds the stored user messages for the notification list.
 */
class NotificationListViewModel : ViewModel() {
    private val messages: List<NotificationBean> by lazy { UserMessageStore.getAll() }

    fun items(): List<NotificationBean> = messages
}
