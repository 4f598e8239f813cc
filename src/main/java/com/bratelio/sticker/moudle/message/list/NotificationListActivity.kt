/*
 * Shows the user's notification list. Once in onCreate, it inflates the layout, sets the title and
 * hands the view model's items to a NotificationAdapter on the recycler view.
 */
package com.bratelio.sticker.moudle.message.list

import android.os.Bundle
import androidx.activity.viewModels
import com.telegramsticker.tgsticker.R
import app.databinding.ActivityNotificationListBinding
import app.nav.TrackedActivity
import notificationlist.NotificationListViewModel
import notifications.NotificationAdapter

class NotificationListActivity : TrackedActivity() {

    /**
     * These fields are nullable and only set in onCreate, so views are reached through safe calls.
     */
    private var binding : ActivityNotificationListBinding? = null
    private var adapter : NotificationAdapter? = null
    private val viewModel by viewModels<NotificationListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationListBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        binding?.titleView?.setTitleText(resources.getString(R.string.user_notification))
        adapter = NotificationAdapter(viewModel.items())
        binding?.recyclerView?.adapter = adapter
    }
}
