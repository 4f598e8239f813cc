/*
 * Shows one user's follow list by placing a UserFollowListFragment in the activity's content
 * container. Callers build the launch Intent with createIntent, and onCreate reads back the same
 * extra keys, so the key strings in both places must stay identical.
 */
package com.bratelio.sticker.moudle.user.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.databinding.ActivityUserFollowBinding
import app.nav.TrackedActivity
import com.telegramsticker.tgsticker.R

class UserFollowActivity : TrackedActivity() {

    private lateinit var activityUserFollowBinding: ActivityUserFollowBinding

    companion object {

        fun createIntent(
            context: Context,
            userId: String,
            following: Boolean,
            portal: String
        ) = Intent(context, UserFollowActivity::class.java).apply {
            putExtra("user_id", userId)
            putExtra("following", following)
            putExtra("portal", portal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        activityUserFollowBinding = ActivityUserFollowBinding.inflate(layoutInflater)
        setContentView(activityUserFollowBinding.root)
        // Throws if the activity was started without user_id, so launch it through createIntent or
        // with that extra set; following defaults to false when it is absent.
        val userId = intent.getStringExtra("user_id")!!
        val following = intent.getBooleanExtra("following", false)
        intent.getStringExtra("portal")
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.content_container,
                UserFollowListFragment.newInstance(userId, following)
            )
            commit()
        }
    }
}
