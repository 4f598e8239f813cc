/*
 * Draws a bottom-sheet body with a grey drag handle on top and one red action row below it. The
 * row is Report when isDelete is false and Delete when it is true, and the two are never shown
 * together. The whole column runs under RippleCustomTheme, so every clickable row ripples in the
 * accent colour. Each row calls its optional callback on click, wrapped in a remembered flag that
 * picks the text colour.
 */
package app.sticker.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.accentColor

@Composable
private fun Pill(modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(percent = 100),
        color = Color(0xFFCCCCCC),
        elevation = 0.dp
    ) {}
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ReportAndDeleteSheetContent(
    modifier: Modifier = Modifier,
    isDelete: Boolean = false,
    onReport: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null
) {
    // These flags are remembered across recompositions, and each is true only while its callback
    // runs inside the click handler.
    var deleteStatus by remember { mutableStateOf(false) }
    var reportStatus by remember { mutableStateOf(false) }
    CompositionLocalProvider(LocalRippleConfiguration provides RippleCustomTheme) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = 15.dp)
        ) {
            // This is the handle strip: 13 dp of padding above and below gives a 30 dp tall band,
            // with the 4 dp pill centred in it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 13.dp)
            ) {
                Pill(Modifier.align(Alignment.Center).size(width = 40.dp, height = 4.dp))
            }
            if (!isDelete) {
                // clickable comes before padding, so the 16 dp padding lies inside the touch
                // target and the ripple fills the whole full-width row.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .clickable {
                            reportStatus = true
                            // If onReport is null, the row still ripples and toggles reportStatus
                            // but runs no action.
                            onReport?.invoke()
                            reportStatus = false
                        }
                        .padding(vertical = 16.dp)
                ) {
                    Text(
                        text = "Report",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 14.sp,
                        color = if (reportStatus) accentColor else Color.Red,
                    )
                }
            }

            if (isDelete) {
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .clickable {
                            deleteStatus = true
                            // This follows the same order as the Report row: the flag is set,
                            // onDelete is called if present, and the flag is cleared.
                            onDelete?.invoke()
                            deleteStatus = false
                        }
                        .padding(vertical = 16.dp)
                ) {
                    Text(
                        text = "Delete",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 14.sp,
                        color = if (deleteStatus) accentColor else Color.Red,
                    )
                }
            }
        }
    }
}
