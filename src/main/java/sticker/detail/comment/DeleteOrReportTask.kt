package sticker.detail.comment

import e0.f1_2

internal class DeleteOrReportTask(
    private val sheetState: f1_2,
    private val onHidden: () -> Unit,
) {
    /**
     * k() runs only when n() is true, but onHidden always runs afterwards.
     */
    suspend fun run() {
        if (sheetState.n()) sheetState.k()
        onHidden()
    }
}
