/*
 * Binds a list of suggested artists into cards, each with an avatar, a name, a description and a
 * follow button whose label and colours mirror UserFollowHelper's current state. Tapping a card
 * logs a page event and opens that user's profile. Tapping follow toggles the follow at once for a
 * signed-in user; otherwise it opens the login dialog and toggles only after a successful login.
 * The adapter keeps the context of the last parent it inflated into, which onFollowClick casts to
 * a FragmentActivity to show that dialog. artists is a plain mutable list that sends no change
 * notifications, so callers that edit it must notify the adapter.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.ads.UserFollowHelper
import app.databinding.UserCardBinding
import app.nav.ContentOpener
import app.nav.DialogCallbackAdapter
import app.ui.extensions.dpToPx
import app.ui.extensions.logPageEvent
import app.util2.StringUtils
import app.util2.ThreadUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity

class ArtistSuggestAdapter: RecyclerView.Adapter<ArtistSuggestAdapter.ArtistViewHolder>() {

    /**
     * Set only in onCreateViewHolder, so reading it before the first holder is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    val artists: MutableList<SearchArtistEntity> = ArrayList()

    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = UserCardBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        this.context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_following_suggest_artist_list, parent, false)
        return ArtistViewHolder(view)
    }

    override fun getItemCount(): Int {
        return artists.size
    }

    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        val artistEntity = artists[position]
        val artistId = artistEntity.id
        holder.binding.nickname.setText(artistEntity.name)
        // The hierarchy is rebuilt on every bind, so a recycled view shows the placeholder colour
        // while the new avatar URI loads.
        holder.binding.avatar.getSimpleDraweeView().hierarchy =
            GenericDraweeHierarchyBuilder(holder.itemView.context.resources)
                .setPlaceholderImage(R.color.color_f2f3f4).build()
        holder.binding.avatar.getSimpleDraweeView()
            .setImageURI(artistEntity.avatar)

        // Both branches set the background and the text, so a recycled view never keeps the
        // previous artist's description or style.
        if (StringUtils.isEmpty(artistEntity.desc)) {
            holder.binding.desc.setBackgroundResource(R.drawable.bg_user_following_suggest_empty)
            holder.binding.desc.setText("You may be interested")
        } else {
            holder.binding.desc.setBackgroundResource(R.drawable.bg_user_following_suggest_had)
            holder.binding.desc.setText(artistEntity.desc)
        }

        updateFollowButton(artistId, holder)

        // Listeners are reset on every bind and capture this row's artistId, replacing those left
        // from the holder's previous item.
        holder.itemView.setOnClickListener { v -> openArtistProfile(holder, artistId, v) }
        holder.binding.follow.setOnClickListener { v -> onFollowClick(artistId, this, holder, v) }


    }

    private fun openArtistProfile(holder: ArtistViewHolder, userId: String, v: View) {
        logPageEvent(
            "Packs",
            hashMapOf(
                Pair("user", UserManager.getInstance().userId)
            ),
            "Artist",
            "item",
            "click"
        )
        ContentOpener.openUserById(
            holder.itemView.context,
            userId,
            "PgcList"
        )
    }

    private fun onFollowClick(userId: String, adapter: ArtistSuggestAdapter, holder: ArtistViewHolder, v: View) {

        if (UserManager.getInstance().isAuthenticated) {
            UserFollowHelper.toggleFollow(userId, "PgcList")
        } else {
            // If the context is not a FragmentActivity, no login dialog appears and the click only
            // refreshes the button below.
            val activity: FragmentActivity? = adapter.context as? FragmentActivity
            if (null != activity) {
                UserManager.showLoginDialog(
                    activity.supportFragmentManager, 0, "UserFollow",
                    object : DialogCallbackAdapter() {
                        override fun onResult(resultTag: String) {
                            if (StringUtils.equalsString(
                                    resultTag,
                                    "LOGIN_RETURN_MINE_TAG"
                                )
                            ) {
                                UserFollowHelper.toggleFollow(
                                    userId,
                                    "PgcList"
                                )
                                // The holder captured here may show another artist by the time the
                                // dialog returns, so every row is rebound instead of just this
                                // one.
                                ThreadUtils.runOnUi { adapter.notifyDataSetChanged() }
                            }
                        }
                    })
            }
        }
        // This animates the button change that updateFollowButton makes next. On the login path
        // the button reflects the state before any toggle.
        TransitionManager.beginDelayedTransition(holder.binding.contentLayout)

        updateFollowButton(userId, holder)

        // The event is logged only when the state read after the click is following, so
        // unfollowing logs nothing. The event is also logged on the login path when the user was
        // already following.
        if (UserFollowHelper.isFollowingUserId(userId)) {
            logPageEvent(
                "Packs",
                hashMapOf(
                    Pair("user", UserManager.getInstance().userId)
                ),
                "Artist",
                "item",
                "follow"
            )
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateFollowButton(userId: String, holder: ArtistViewHolder) {
        // A followed id gets the user_following label, bg_followed and design_hint text; any other
        // id gets user_follow, bg_following_follow and white text.
        val followed = UserFollowHelper.isFollowingUserId(userId)

        var text: String?
        var backgroundRes: Int
        var textColor: Int

        val resources: Resources = holder.binding.contentLayout.resources
        if (followed) {
            text = resources.getString(R.string.user_following)
            backgroundRes = R.drawable.bg_followed
            textColor = resources.getColor(R.color.design_hint)
        } else {
            text = resources.getString(R.string.user_follow)
            backgroundRes = R.drawable.bg_following_follow
            textColor = resources.getColor(R.color.white)
        }
        holder.binding.follow.text = text
        holder.binding.follow.setTextColor(textColor)
        holder.binding.follow.setBackgroundResource(backgroundRes)
    }

    companion object

    private val itemLayoutParams: LinearLayout.LayoutParams

    init {
        // The params are 52 by 52 dp with 5 dp start and end margins, converted to pixels once
        // when the adapter is constructed.
        this.itemLayoutParams = LinearLayout.LayoutParams(dpToPx(52f), dpToPx(52f))
        itemLayoutParams.marginStart = dpToPx(5f)
        itemLayoutParams.marginEnd = dpToPx(5f)
    }
}
