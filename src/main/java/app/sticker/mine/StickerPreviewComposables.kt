/*
 * Holds reusable button-label lambdas for the sticker preview screen. Each is typed as a
 * composable extension on RowScope, which matches the content slot of a Material3 button. Every
 * label reads its text from a string resource during composition, so it follows the current
 * locale. None of them holds state.
 */
package app.sticker.mine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

object StickerPreviewComposables {
    /**
     * Plain text placed straight into the RowScope, so its centering depends on the arrangement of
     * the enclosing row. It also uses an accent colour resource, not white.
     */
    val closeButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.common_operate_close),
            color = colorResource(R.color.colorAccentDarkMore),
            fontSize = 14.sp
        )
    }

    /**
     * A Box fills the whole slot and centers an inner Row, so the label stays centered whatever
     * arrangement the caller's row uses. White bold text needs a dark or coloured container to be
     * readable.
     */
    val makeStickerPackButtonContent: @Composable (RowScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // With a single Text child, the Box alignment already centers it. The Row arrangement
            // only matters if more items are added next to the label.
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Text(
                        text = stringResource(R.string.make_sticker_pack),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }

    }

    /**
     * Uses the same full-size Box with a centered Row as the sticker-pack label, this time showing
     * the WhatsApp string.
     */
    val addToWhatsAppButtonContent: @Composable (RowScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Text(
                        text = stringResource(R.string.add_to_whatsapp),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }

    }

    /**
     * Builds the same white bold label from the same string resource as
     * addToWhatsAppButtonContent. Any difference on screen comes from the button the caller wraps
     * it in.
     */
    val addToWhatsAppAltButtonContent: @Composable (RowScope.() -> Unit) = {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Text(
                        text = stringResource(R.string.add_to_whatsapp),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }

    }
}
