/*
 * Renders a full-width placeholder column, pushed 54dp down from the top, holding one grey
 * centered message read from string resources.
 */
package app.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

@Composable
fun NoCollectionContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 54.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Horizontal centering comes from the column scope's align modifier on this child, since
        // the column itself only sets a vertical arrangement.
        Text(
            text = stringResource(id = R.string.no_collections_yet),
            color = Color(0xFF999999),
            fontSize = 14.sp,
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
        )
    }
}
