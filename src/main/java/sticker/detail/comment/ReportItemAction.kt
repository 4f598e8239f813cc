/*
 * When invoked, logs a report click and then starts afterReport. The returned Job is neither kept
 * nor awaited.
 */
package sticker.detail.comment

import app.ui.extensions.logPageActions
import kotlinx.coroutines.Job

class ReportItemAction(
    private val afterReport: () -> Job
) : () -> Unit {
    override fun invoke() {
        logPageActions("Comment", "Report", "Item")
        afterReport()
    }

}
