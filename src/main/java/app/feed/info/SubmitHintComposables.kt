/*
 * Builds the thank-you hint shown after a submission as two composable lambdas: the bare layout
 * and a card-wrapped version. The card version passes the bare lambda straight in as the card's
 * content, so a change to the hint layout shows up in both.
 */
package app.feed.info

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R
import theme.dividerColor

object SubmitHintComposables {
    // Background image with a success icon on top and the thank-you texts at the bottom.
    val hintContent: @Composable () -> Unit = {
        Box {
            // Drawn first, so it sits beneath the icon and texts; cropping to full width with at
            // most 156 dp of height bounds the banner whatever the drawable's aspect ratio.
            Image(
                painter = painterResource(R.drawable.main_information_pack_list_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().heightIn(max = 156.dp),
                contentScale = ContentScale.Crop
            )
            // Pinned to the top centre at a fixed 100 dp, independent of the banner's height.
            Image(
                painter = painterResource(R.drawable.main_user_info_dialog_icon_success),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopCenter).size(100.dp),
                contentScale = ContentScale.Fit
            )
            // Anchored to the bottom centre, so the texts take the lower part of the banner while
            // the icon takes the top.
            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.thanks_for_your_support),
                    color = dividerColor,
                    fontSize = 20.sp
                )
                Text(
                    text = stringResource(R.string.thanks_for_your_support_subtitle),
                    color = dividerColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The empty 20 dp box is a spacer that lifts the texts off the bottom edge.
                Box(modifier = Modifier.height(20.dp))
            }
        }
    }

    /**
     * Never reads its AnimatedVisibilityScope receiver; the receiver type only lets it be passed
     * as AnimatedVisibility content. Zero elevation leaves the card with no shadow.
     */
    val hintAnimatedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Card(
            modifier = Modifier.padding(15.dp),
            shape = RoundedCornerShape(12.dp),
            elevation = 0.dp,
            content = hintContent
        )
    }
}
