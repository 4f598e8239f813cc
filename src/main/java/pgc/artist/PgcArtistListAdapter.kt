/*
 * Shows a scrollable list of artist rows, each with a background image, an avatar, a follower
 * count, an optional description, a follow button and up to five sticker thumbnails from the
 * artist's first pack. onCreateViewHolder inflates the row and records the parent context.
 * onBindViewHolder fills the views, wires the row and button clicks, and hands the sticker strip
 * to bindStickers. updateFollowState restyles the button from UserFollowHelper and UserManager
 * state, both on bind and after each click. Coroutines started from the login callback run in a
 * main-thread scope, which is cancelled when the adapter is detached.
 */
package pgc.artist

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import databinding.ItemPgcArtistListBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.logPageEvent
import app.ads.UserFollowHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import logging.Logger
import app.nav.ContentOpener
import app.nav.DialogCallbackAdapter
import androidx.transition.TransitionManager
import app.util2.CollectionUtils
import app.util2.StringUtils

class PgcArtistListAdapter : RecyclerView.Adapter<PgcArtistListAdapter.ArtistViewHolder>(),
    CoroutineScope {
    /**
     * Owns every coroutine this adapter launches, so cancelling it in onDetachedFromRecyclerView
     * stops them all at once.
     */
    private val mainScope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    companion object {
        private const val TAG = "PgcArtistListAdapter"
    }

    /**
     * A null list is shown as zero rows. Assigning it does not notify the RecyclerView, so the
     * caller must trigger the refresh.
     */
    var artists: List<SearchArtistEntity>? = null
    /**
     * Assigned in onCreateViewHolder and used to find a FragmentManager for the login dialog. If
     * it is not a FragmentActivity, the dialog receives a null manager.
     */
    lateinit var context: Context
    /**
     * One shared params object for every sticker view: a 52dp square with 5dp on each side, so
     * each thumbnail takes 62dp across and five take 310dp.
     */
    private val itemLayoutParams = LinearLayout.LayoutParams(dpToPx(52f), dpToPx(52f)).apply {
        marginStart = dpToPx(5f)
        marginEnd = dpToPx(5f)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        // With no list loaded, the holder is left as it is.
        val artist = artists?.get(position) ?: return

        val userId = artist.id
        holder.binding.name.text = artist.name
        holder.binding.backgroundImage.setImageURI(artist.background)
        holder.binding.avatar.getSimpleDraweeView().hierarchy =
            GenericDraweeHierarchyBuilder(holder.itemView.context.resources)
                .setPlaceholderImage(R.color.color_f2f3f4)
                .build()
        holder.binding.avatar.getSimpleDraweeView().setImageURI(artist.avatar)
        // For example, 120 followers becomes "120 " followed by the localized followers label.
        holder.binding.followers.text = "${artist.followers} ${holder.binding.followers.context.resources.getString(R.string.tips_followers)}"
        val desc = artist.desc
        // An empty description collapses its view, so it takes no space in the row.
        holder.binding.desc.visibility = if (StringUtils.isEmpty(desc)) View.GONE else View.VISIBLE
        holder.binding.desc.text = desc

        updateFollowState(userId!!, holder)
        holder.itemView.setOnClickListener {
            // Records the row click before opening the artist's profile with the "PgcList" source.
            logPageEvent(
                "Packs",
                mapOf("user" to UserManager.instance.userId),
                "Artist",
                "item",
                "click"
            )
            ContentOpener.openUserById(holder.itemView.context, userId, "PgcList")
        }
        holder.binding.followButton.setOnClickListener {
            // Signed-in users toggle straight away. Others first see the login dialog, and the
            // toggle waits for its callback.
            if (UserManager.instance.isAuthenticated()) {
                UserFollowHelper.toggleFollow(userId, "PgcList")
            } else {
                UserManager.showLoginDialog(
                    (context as? FragmentActivity)?.supportFragmentManager,
                    0,
                    "PgcList",
                    object : DialogCallbackAdapter() {
                        override fun onType(resultTag: String) {
                            // The toggle happens only when the dialog reports this tag. The button
                            // is then restyled on the main thread inside this adapter's scope.
                            if (StringUtils.equals(resultTag, "LOGIN_RETURN_MINE_TAG")) {
                                UserFollowHelper.toggleFollow(userId, "PgcList")
                                launch {
                                    withContext(Dispatchers.Main) {
                                        updateFollowState(userId, holder)
                                    }
                                }
                            }
                        }
                    })
            }
            Logger.log(TAG, "if else end")
            // Animates the button's change of text, colour and background inside contentLayout.
            TransitionManager.beginDelayedTransition(holder.binding.contentLayout)
            // Runs right after the click in both paths. For a signed-out user it still shows the
            // pre-login state, because the login result arrives later through the callback.
            updateFollowState(userId!!, holder)

            // The follow event is logged only when the user counts as following right after the
            // click, so unfollow clicks are not logged.
            if (UserFollowHelper.isFollowingUserId(userId)) {
                logPageEvent(
                    "Packs",
                    mapOf("user" to UserManager.instance.userId),
                    "Artist",
                    "item",
                    "follow"
                )
            }
        }
        bindStickers(artist, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        // Every new row refreshes the shared context field from its parent.
        context = parent.context
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_pgc_artist_list, parent, false)
        return ArtistViewHolder(itemView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling here drops any pending restyle from the login callback.
        mainScope.cancel("Adapter is Detached")
    }

    override fun getItemCount(): Int {
        return artists?.size ?: 0
    }

    private fun pickStickerUrl(sticker: SearchArtistEntity.PacksBean.StickersBean?): String? {
        // Falls back in order: newThumb, then thumb, then original. For example, a sticker with
        // only original set gets its original URL.
        return sticker?.newThumb ?: sticker?.thumb ?: sticker?.original
    }

    private fun bindStickers(artist: SearchArtistEntity, holder: ArtistViewHolder) {
        val packs = artist.packs
        if (CollectionUtils.isEmpty(packs)) {
            Logger.log(TAG, "packs empty!")
            holder.binding.packParent.visibility =
                if (packs?.isNotEmpty() == true) View.VISIBLE else View.GONE
            return
        }
        // Only the first pack feeds the preview strip.
        val stickers = packs[0].stickers
        if (CollectionUtils.isEmpty(stickers)) {
            Logger.log(TAG, "stickers empty!")
            holder.binding.packParent.visibility =
                if (stickers?.isNotEmpty() == true) View.VISIBLE else View.GONE
            return
        }
        // Rows are recycled, so the previous artist's thumbnails must be cleared first. Otherwise
        // the strip would keep growing.
        holder.binding.packParent.removeAllViews()
        holder.binding.packParent.visibility = if (stickers?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // Preview at most the first five stickers of the first pack
        stickers!!.take(5).forEach { sticker ->
            val stickerUrl = pickStickerUrl(sticker)
            val draweeView = SimpleDraweeView(holder.itemView.context)
            draweeView.layoutParams = itemLayoutParams
            draweeView.hierarchy = GenericDraweeHierarchyBuilder(holder.itemView.context.resources)
                .setPlaceholderImage(R.color.color_f2f3f4)
                .build()
            draweeView.setImageURI(stickerUrl)
            holder.binding.packParent.addView(draweeView)
        }
    }

    /**
     * Binds the item layout once per holder so later binds reuse the same view references.
     */
    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemPgcArtistListBinding.bind(itemView)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateFollowState(userId: String, holder: ArtistViewHolder) {
        val isFollowing = UserFollowHelper.isFollowingUserId(userId)
        val resources = holder.binding.contentLayout.resources
        val isLogin = UserManager.instance.isAuthenticated()

        val text: String?
        val textColor: Int
        val background: Drawable?
        val typeface: Typeface?
        if (isFollowing && isLogin) {
            text = resources.getString(R.string.user_following)
            textColor = resources.getColor(R.color.design_hint)
            background = resources.getDrawable(R.drawable.bg_followed)
            typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.opensans_bold)
        } else {
            text = resources.getString(R.string.user_follow)
            textColor = resources.getColor(R.color.white)
            background = resources.getDrawable(R.drawable.bg_follow)
            typeface = ResourcesCompat.getFont(holder.itemView.context, R.font.opensans_regular)
        }
        holder.binding.followButton.text = text
        holder.binding.followButton.setTextColor(textColor)
        holder.binding.followButton.background = background
        holder.binding.followButton.typeface = typeface
    }
}
