/*
 * When invoked, calls setSheetVisible(false) on the shared state and then logs the panel close
 * click.
 */
package sticker.detail.comment

import androidx.compose.runtime.MutableState
import app.ui.extensions.logPageActions

class HidePanelAction(
    private val sheetVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        sheetVisible.setSheetVisible(false)
        logPageActions("Show", "Detail", "Sticker", "Panel", "Close", "Click")
    }
}
