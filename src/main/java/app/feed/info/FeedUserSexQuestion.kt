/*
 * Shows a card in the feed that asks the user to pick one of two options, each shown with a gender
 * icon and label. Tapping an option stores 0 or 1 in local state, which highlights that button.
 * The same tap starts a background coroutine that logs the choice, saves it through UserManager
 * and calls UserApi.registUser. A one-time show event is logged when the card first enters
 * composition.
 */
package app.feed.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sticker.api.UserApi
import app.ui.extensions.coloredShadow
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.UserSubmitInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.dividerColor

/**
 * onSelected is called on every tap, right after the background work is launched. It does not wait
 * for that work to finish, so a caller that hides the card on this callback hides it at once.
 */
@Composable
fun FeedUserSexQuestion(
    modifier: Modifier = Modifier,
    onSelected: (() -> Unit)? = null,
) {
    // Holds the chosen option: null means nothing is chosen, 0 is the male button and 1 the female
    // button. The value is kept with remember only, so it is lost when the card leaves composition
    // and the card returns with no highlight.
    var sex by remember { mutableStateOf<Int?>(null) }
    // The scope is tied to this composable, so pending submit coroutines are cancelled if the card
    // leaves composition first.
    val scope = rememberCoroutineScope()

    // The click handlers call this after they set sex, so the highlight updates no matter how the
    // submit turns out. Tapping the same or the other button again runs the whole submit again.
    fun submitSex(value: Int?) {
        // Both callers pass a literal, so the null return only guards the nullable parameter type.
        val selected = value ?: return
        scope.launch {
            // The logging, the stored-info update and the registUser call all run in order on the
            // IO dispatcher, off the main thread.
            withContext(Dispatchers.IO) {
                // The chosen value goes into the event as a string under "index", so a male tap
                // sends "0".
                logPageEvent(
                    "UserInfo",
                    mapOf("index" to selected.toString()),
                    "Feed",
                    "Sex",
                    "Section"
                )
                // The second and third UserSubmitInfo arguments are passed as null here; only the
                // first one carries the selection.
                UserManager.getInstance().updateSubmitInfo(
                    UserSubmitInfo(selected, null, null)
                )
                UserApi.registUser(true)
            }
        }
        // This runs on the calling thread as soon as launch returns, before any of the IO block
        // above has run.
        onSelected?.invoke()
    }

    // The key is a constant, so the show event fires once each time the card enters composition
    // and not again when it recomposes.
    LaunchedEffect(true) {
        logPageActions(
            "UserInfo",
            "Feed",
            "Sex",
            "Show"
        )
    }

    // The outer padding sits outside the rounded surface, so the card is inset 15dp from whatever
    // bounds the caller gives it.
    Surface(
        modifier = modifier
            .padding(15.dp),
        shape = RoundedCornerShape(13.dp),
        elevation = 0.dp,
        ) {
        Box {
            // The background image fills the width and is capped at 156dp tall. Crop scales it to
            // cover that area and trims any overflow.
            Image(
                painter = painterResource(R.drawable.main_information_pack_list_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 156.dp),
                contentScale = ContentScale.Crop
            )
            // The column is centered over the background image, so the question and buttons sit in
            // the middle of the card.
            Column(
                modifier = Modifier.align(Alignment.Center)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.main_information_icon_gender),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 15.dp)
                            .size(34.dp, 34.dp),
                    )
                    Text(
                        text = stringResource(R.string.feed_gender_question_title),
                        color = dividerColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .padding(horizontal = 15.dp),
                    )
                }
                // This is a fixed 17dp spacer between the title row and the buttons.
                Box(
                    modifier = Modifier.height(17.dp),
                )
                Row {
                    // Each button has weight 1f, so the two split the row evenly. Padding comes
                    // after weight, so each keeps 15dp on both sides: 15dp at the outer edges and
                    // 30dp between the buttons.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 15.dp)
                            .coloredShadow(Color(0xFF9A9A9A), 0.2f, blurRadius = 4.5.dp),
                        shape = RoundedCornerShape(18.dp),
                        elevation = 0.dp,
                    ) {
                        // In this chain, clickable comes before the background, so the whole
                        // filled box takes taps. The background switches between the orange
                        // gradient when this option is chosen and the theme surface color when it
                        // is not.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                // click without ripple indication
                                .composed {
                                    // composed is needed because remember can only run in a
                                    // composable context; it gives this modifier its own
                                    // interaction source. Passing null as the indication is what
                                    // removes the ripple.
                                    clickable(remember { MutableInteractionSource() }, null) {
                                        // The state is set before submitSex is called, so the
                                        // button highlights even though the submit work runs
                                        // later.
                                        sex = 0
                                        submitSex(0)
                                    }
                                }
                                .then(
                                    if (sex == 0)
                                        Modifier
                                            .background(
                                                brush = Brush.horizontalGradient(
                                                    listOf(
                                                        Color(0xFFFF5024),
                                                        Color(0xFFFF7350)
                                                    )
                                                )
                                            )
                                    else
                                        Modifier.background(MaterialTheme.colors.surface)
                                ),
                        ) {
                            // The vertical padding of the centered row sets the button height,
                            // since the box only fills what its surface is given.
                            Row(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.main_information_icon_male),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(16.dp)
                                        .height(16.dp),
                                    contentScale = ContentScale.FillBounds,
                                )
                                // The text color tracks the same check as the background: white on
                                // the gradient when chosen, dividerColor otherwise.
                                Text(
                                    text = stringResource(R.string.male),
                                    color = if (sex == 0) Color.White else dividerColor,
                                    fontSize = 14.sp,
                                    modifier = Modifier
                                        .padding(start = 2.dp),
                                )
                            }
                        }
                    }
                    // This mirrors the first button exactly, but writes 1 instead of 0.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 15.dp)
                            .coloredShadow(Color(0xFF9A9A9A), 0.2f, blurRadius = 4.5.dp),
                        shape = RoundedCornerShape(18.dp),
                        elevation = 0.dp,
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                // click without ripple indication
                                .composed {
                                    // The tap handler is the same as on the first button, but with
                                    // value 1. Tapping here after choosing 0 moves the highlight
                                    // and submits again.
                                    clickable(remember { MutableInteractionSource() }, null) {
                                        sex = 1
                                        submitSex(1)
                                    }
                                }
                                .then(
                                    if (sex == 1)
                                        Modifier
                                            .background(
                                                brush = Brush.horizontalGradient(
                                                    listOf(
                                                        Color(0xFFFF5024),
                                                        Color(0xFFFF7350)
                                                    )
                                                )
                                            )
                                    else
                                        Modifier.background(MaterialTheme.colors.surface)
                                ),
                        ) {
                            Row(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.main_information_icon_female),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(16.dp)
                                        .height(16.dp),
                                    contentScale = ContentScale.FillBounds,
                                )
                                // The label turns white only while sex is 1, so at most one label
                                // is white at any time.
                                Text(
                                    text = stringResource(R.string.female),
                                    color = if (sex == 1) Color.White else dividerColor,
                                    fontSize = 14.sp,
                                    modifier = Modifier
                                        .padding(start = 2.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
