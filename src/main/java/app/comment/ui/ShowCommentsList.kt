/*
 * Renders a single comment row and an empty-state placeholder for a comment list with Jetpack
 * Compose. CommentItem shows the author's avatar and name, the optional comment text, an optional
 * sticker thumbnail and a comment icon. Taps on the avatar and the sticker navigate directly
 * through ContentOpener, while the caller's callbacks are invoked from id-keyed effects and from
 * the icon button. CommentsBlank draws a tinted image, a title and a tappable subtitle that
 * forwards to its optional onClick.
 */
package app.comment.ui

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.ContentOpener
import com.calrolin.user.User
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.ShowCommentBean
import kotlin.text.isNullOrBlank
import sticker.widgets.stickerImage
import sticker.widgets.avatarImage
import theme.getAccentColor
import app.ui.extensions.logPageActions

@Composable
fun CommentItem(
    showCommentBean: ShowCommentBean,
    user: User?,
    sticker: OnlineSticker?,
    onUserClick: ((String) -> Unit)? = null,
    onStickerClick: ((String) -> Unit)? = null,
    onCommentClick: ((ShowCommentBean) -> Unit)? = null,
) {
    val context = LocalContext.current
    val activity = context as? Activity
    // Runs once when the item enters composition and again whenever userId changes, so onUserClick
    // is invoked without any tap and never by the avatar itself.
    LaunchedEffect(showCommentBean.userId) {
        onUserClick?.invoke(showCommentBean.userId)
    }
    // Same pattern as the userId effect: it fires on first composition and on every stickerId
    // change, even when the id is blank.
    LaunchedEffect(showCommentBean.stickerId) {
        onStickerClick?.invoke(showCommentBean.stickerId)
    }
    // Null whenever no sticker object was passed, in which case stickerImage below still receives
    // null.
    val stickerInfo = sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)

    // Does nothing while user is still null or when the context is not an Activity. Otherwise it
    // builds a fresh User that carries only the id and name, and opens the profile with the source
    // label "PackDetail".
    val handleAvatarClick = {
        if (user != null && activity != null) {
            val userProfile = User().apply {
                this.setId(user.id)
                this.setName(user.name)
            }
            ContentOpener.openUserProfile(activity, userProfile, "PackDetail")
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 20.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(modifier = Modifier.padding(start = 15.dp, end = 10.dp)) {
            avatarImage(
                Modifier
                    .size(30.dp)
                    // click without ripple
                    .composed {
                        // Wrapping this in composed lets remember keep one interaction source
                        // across recompositions, and indication = null suppresses the ripple.
                        clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) { handleAvatarClick() }
                    },
                user?.getPhotoUrl(),
                user?.name
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 15.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Falls back to an empty string so the name row keeps its place in the layout until
            // the user arrives.
            val name = user?.name ?: ""
            Text(
                text = name,
                color = getAccentColor(),
                fontSize = 12.sp
            )
            // A null or blank comment text is skipped entirely rather than leaving an empty line.
            showCommentBean.text.takeUnless { it.isNullOrBlank() }?.let {
                Text(text = it)
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The thumbnail appears only for a non-blank stickerId, even if stickerInfo is null. A
            // click logs the action and then opens the sticker by id using context, so it does not
            // need an Activity.
            showCommentBean.stickerId.takeUnless { it.isNullOrBlank() }?.let {
                stickerImage(
                    stickerInfo,
                    Modifier
                        .size(100.dp)
                        .clickable {
                            logPageActions("Comment", "Sticker", "Click")
                            ContentOpener.openStickerById(context, showCommentBean.stickerId, "comment_list")
                        }
                )
            }
        }
        // Passes the whole bean to the caller; when onCommentClick is null, the button renders but
        // does nothing.
        IconButton(
            onClick = {
                onCommentClick?.invoke(showCommentBean)
            },
            modifier = Modifier.align(Alignment.Top)
        ) {
            Icon(painter = painterResource(id = R.drawable.ic_comment), contentDescription = null)
        }
    }
}

@Composable
fun CommentsBlank(
    onClick: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.height(50.dp))
            // The 110dp size minus 15dp vertical padding on each side leaves 80dp of drawing
            // height, which FillHeight scales the image to fill.
            Image(
                painter = painterResource(id = R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier
                    .size(110.dp)
                    .padding(vertical = 15.dp),
                contentScale = ContentScale.FillHeight,
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
            )
            Text(
                text = stringResource(id = R.string.comment_blank_title),
                fontSize = 18.sp,
                color = Color(0xFF999999)
            )
            // Only this subtitle is tappable; with a null onClick it still takes clicks but
            // performs no action.
            Text(
                text = stringResource(id = R.string.comment_blank_subtitle),
                fontSize = 14.sp,
                color = Color(0xFF5DA8FF),
                modifier = Modifier.clickable { onClick?.invoke() }
            )
            Spacer(modifier = Modifier.height(50.dp))
        }
    }
}
