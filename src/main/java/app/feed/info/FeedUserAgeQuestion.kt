/*
 * Shows a feed card that asks for the user's age range as four pill options laid out in a
 * two-by-two grid. FeedUserAgeQuestion keeps the selected index in remembered state and gives each
 * AgeCard a selected flag and a click callback. A tap updates the selection and then starts a
 * coroutine on the IO dispatcher that logs the choice, stores it in the user's submit info and
 * registers the user. A show event is logged once when the card enters composition.
 */
package app.feed.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import app.ui.extensions.coloredShadow
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.sticker.api.UserApi
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.UserSubmitInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.accentColor

@Composable
fun FeedUserAgeQuestion(modifier: Modifier = Modifier, onAnswered: (() -> Unit)? = null) {
    // The stored and logged value is the position in this list, not the label, so index 1 means
    // "18-30" and reordering the list changes what saved answers mean.
    val options = listOf("Under 18","18-30","31-60","Over 60")
    // The selection starts as null, so no option is highlighted until the first tap; it survives
    // recomposition but resets if the card leaves composition.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }
    // Coroutines launched in this scope are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()

    // stores the answer in the background and notifies the caller
    val onSelect: (Int) -> Unit = { idx ->
        selectedIndex = idx
        selectedIndex?.let { index ->
            scope.launch {
                withContext(Dispatchers.IO) {
                    logPageEvent(
                        "UserInfo",
                        mapOf("index" to index.toString()),
                        "Feed", "Age", "Section"
                    )
                    // Only the middle argument carries the chosen index; the other two are passed
                    // as null.
                    UserManager.getInstance().updateSubmitInfo(UserSubmitInfo(null, index, null))
                    // This call runs after updateSubmitInfo inside the same IO block, so the two
                    // always run in that order.
                    UserApi.registUser(true)
                }
            }
            // onAnswered is called right after the coroutine is launched, before the IO work
            // finishes, so the caller cannot assume the answer has been saved yet.
            onAnswered?.invoke()
        }
    }

    // The key true never changes, so the show event is logged once each time the card enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        logPageActions("UserInfo", "Feed", "Age", "Show")
    }
    Card(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(15.dp),
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp
    ) {
        // card content
        Box {
            // Box stacks its children in order, so this cropped image, capped at 156dp tall, is
            // drawn behind the Column.
            Image(
                painterResource(R.drawable.main_information_pack_list_bg),
                null,
                Modifier.fillMaxWidth().heightIn(max = 156.dp),
                contentScale = ContentScale.Crop
            )
            Column {
                Spacer(modifier = Modifier.height(20.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painterResource(R.drawable.main_information_icon_age),
                        null,
                        Modifier.padding(start = 15.dp).size(34.dp, 34.dp)
                    )
                    Text(stringResource(R.string.feed_age_question_title), Modifier.padding(horizontal = 15.dp), accentColor, fontSize = 14.sp)
                }

                Spacer(modifier = Modifier.height(7.5.dp))
                // Each Box takes weight 0.5f, so two options split the row's width equally;
                // options 0 and 1 sit in this row and options 2 and 3 in the next.
                Row {
                    Box(modifier = Modifier.fillMaxWidth().weight(0.5f)) {
                        AgeCard(options[0], selectedIndex == 0, onClick = { onSelect(0) })
                    }
                    Box(modifier = Modifier.fillMaxWidth().weight(0.5f)) {
                        AgeCard(options[1], selectedIndex == 1, onClick = { onSelect(1) })
                    }
                }
                Row {
                    Box(modifier = Modifier.fillMaxWidth().weight(0.5f)) {
                        AgeCard(options[2], selectedIndex == 2, onClick = { onSelect(2) })
                    }
                    Box(modifier = Modifier.fillMaxWidth().weight(0.5f)) {
                        AgeCard(options[3], selectedIndex == 3, onClick = { onSelect(3) })
                    }
                }
            }
        }
    }
}

/**
 * Draws one option as a rounded card. When selected it shows an orange gradient with white text;
 * otherwise it shows the surface colour with accent text.
 */
@Composable
private fun AgeCard(
    text: String,
    selected: Boolean,
    onClick: (() -> Unit)? = null
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 7.5.dp)
            .coloredShadow(Color(0xFF9A9A9A), 0.2f, offsetY = 4.5.dp),
        shape = RoundedCornerShape(18.dp),
        contentColor = Color.Transparent,
        elevation = 0.dp
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                // click without ripple
                .composed {
                    // Wrapping this in composed lets remember create one interaction source for
                    // each place the modifier is used. A null indication removes the ripple, and a
                    // null onClick makes a tap do nothing.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onClick?.invoke() }
                }
                .then(
                    if (selected) {
                        Modifier.background(Brush.horizontalGradient(listOf(Color(0xFFFF5024), Color(0xFFFF7350))))
                    } else {
                        Modifier.background(MaterialTheme.colors.surface)
                    }
                )
        ) {
            Row(
                modifier = Modifier.align(Alignment.Center).padding(vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = text, Modifier.padding(start = 2.dp), color = if (selected) Color.White else accentColor, fontSize = 14.sp)
            }
        }
    }
}
