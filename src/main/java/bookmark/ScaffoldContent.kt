/*
 * Draws the top bar of the bookmark detail screen. It has a tappable back area that shows the
 * title with the item count and, when there are three or more items, a button that switches
 * selection mode on and off. Select mode and the selection list are shared state. Leaving select
 * mode clears the selection here, so anything that reads the list sees it emptied. drawScaffold is
 * the entry point, and drawTopBar fills the bar's content.
 */
package bookmark

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.extensions.logPageActions
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.foundation.clickable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.Alignment
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.telegramsticker.tgsticker.R

/**
 * Only the size of list is read, both for the count in the title and for the threshold that shows
 * the select button.
 */
class ScaffoldContent(
    private val onBack: (() -> Unit)?,
    private val titleIndex: Int,
    private val list: List<String>,
    private val selectMode: MutableState<Boolean>,
    private val selected: SnapshotStateList<String>,
    private val title: String
) {

    /**
     * TopAppBar
     */
    @Composable
    fun drawScaffold() {
        // The padding comes from the status bar insets with applyBottom false. This keeps the
        // bar's content below the status bar without adding space beneath it.
        TopAppBar(
            backgroundColor = Color.White,
            elevation = 0.dp,
            contentPadding = rememberInsetsPaddingValues(
                LocalWindowInsets.current.statusBars,
                applyBottom = false
            ),
            content = {
                drawTopBar()
            }
        )
    }

    /**
     * topBar (Back & Title & Select)
     */
    @Composable
    private fun drawTopBar() {
        // SpaceBetween puts the back and title group at the start and the select button at the
        // end. When the button is absent, the group stays at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The interaction source is remembered so it survives recomposition. The unbounded
            // ripple may draw outside the 10dp-padded row.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false)
                    ) {
                        // TODO LOG Back
                        logPageActions("Bookmark", "Sticker", "Detail", "Back")
                        // If onBack is null, the tap is logged and nothing else happens.
                        onBack?.invoke()
                    }
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                // For example, title "Stickers" with 5 items renders as "Stickers(5)". maxLines 1
                // keeps a long title on a single line.
                Text(
                    text = "$title(${list.size})",
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                    maxLines = 1
                )
            }
            // With 0 to 2 items the button is not drawn. This only hides it and does not change
            // selectMode or selected.
            if (list.size >= 3) {
                // The flag is flipped first, so the clear and the logged "Enable" or "Disable"
                // both read the new value. For example, turning select mode off goes from true to
                // false, empties selected and logs "Disable".
                TextButton(
                    onClick = {
                        selectMode.value = !selectMode.value
                        if (!selectMode.value) selected.clear()
                        // TODO LOG Select Enable & Disable
                        logPageActions(
                            "Bookmark",
                            "Sticker",
                            "Detail",
                            "Select",
                            if (selectMode.value) "Enable" else "Disable"
                        )
                    }
                ) {
                    // The label reads selectMode on recomposition and shows "Cancel" while select
                    // mode is on.
                    Text(
                        text = if (selectMode.value) "Cancel" else "Select"
                    )
                }
            }
        }
    }
}
