package app.feed.info

import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import app.sticker.feed.TextFeedItem
import com.calrolin.user.UserManager

/**
 * Row of a feed's text item (item_compose_view, a ComposeView): the question about the user that
 * is still unanswered, age first and then sex, and once answered the thank-you hint. With both
 * answered the row stays empty.
 */
class ComposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val composeView = itemView as ComposeView

    fun bind(item: TextFeedItem) {
        composeView.setContent {
            val info = remember(item) { UserManager.getInstance().submitInfo }
            var answered by remember(item) { mutableStateOf(false) }
            when {
                answered -> AnimatedVisibility(visible = true, content = SubmitHintComposables.hintAnimatedContent)
                info?.age == null -> FeedUserAgeQuestion(onAnswered = { answered = true })
                info.sex == null -> FeedUserSexQuestion(onSelected = { answered = true })
            }
        }
    }

    fun release() {
        composeView.disposeComposition()
    }
}
