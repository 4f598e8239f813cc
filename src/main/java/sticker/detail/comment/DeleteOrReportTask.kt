package sticker.detail.comment

import androidx.compose.material.ModalBottomSheetState

internal class DeleteOrReportTask(
    private val sheetState: ModalBottomSheetState,
    private val onHidden: () -> Unit,
) {
    /**
     * hide() runs only while the sheet is visible, but onHidden always runs afterwards.
     */
    suspend fun run() {
        if (sheetState.isVisible) sheetState.hide()
        onHidden()
    }
}
