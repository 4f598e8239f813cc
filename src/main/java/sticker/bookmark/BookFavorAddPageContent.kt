/*
 * Lays out a full-screen box with a centred, horizontally padded row that holds the caller's input
 * content, a character counter at its right end and a hint shown only while the name is blank. The
 * name state drives both the counter and the hint.
 */
package sticker.bookmark

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

@Composable
private fun BookFavorAddPageContent(
    body: @Composable () -> Unit,
    name: MutableState<String>
) {
    Box(
        Modifier.fillMaxSize()
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = 15.dp)) {
            // The 60dp end padding keeps the body clear of the counter, which is drawn at the
            // right end of the same box.
            Box(Modifier.padding(end = 60.dp)) {
                body()
            }
            // Shows the current length out of 20, so "abc" reads 3/20.
            Text(
                text = "${name.value.length}/20",
                color = Color(0xFF999999),
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd),
            )

            // Placeholder shown while no name has been typed
            if (name.value.isBlank()) {
                // Because it is drawn after the body in the same Box, it sits on top of the body
                // at the default top-start position.
                Text(

                    stringResource(R.string.enter_favorite_name),
                    color = Color(0xFFF2F3F4),
                    fontSize = 16.sp
                )
            }
        }
    }

}
