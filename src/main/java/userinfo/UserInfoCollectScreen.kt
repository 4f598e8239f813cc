package userinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.feed.info.FeedUserAgeQuestion
import app.feed.info.FeedUserSexQuestion

/**
 * The feed's user-info questions on a full screen: sex first, then age; answering the last one
 * calls onBack.
 */
@Composable
fun UserInfoCollectScreen(onBack: () -> Unit) {
    var askAge by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
        // The questions' option cards fill the height they are given, as in a feed row: they get
        // their content's height here instead of the whole screen's.
        val modifier = Modifier.fillMaxWidth().wrapContentHeight(unbounded = true).align(Alignment.Center)
        if (askAge) {
            FeedUserAgeQuestion(modifier, onAnswered = onBack)
        } else {
            FeedUserSexQuestion(modifier, onSelected = { askAge = true })
        }
    }
}
