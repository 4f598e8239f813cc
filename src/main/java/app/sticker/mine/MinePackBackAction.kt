/*
 * Logs a back click tagged with the pack type's label, then finishes the activity if one is given.
 */
package app.sticker.mine

import android.app.Activity
import app.ui.extensions.logPageEvent

internal class MinePackBackAction(
    private val type: PackType,
    private val activity: Activity?,
) : () -> Unit {
    override fun invoke() {
        logPageEvent("Mine", mapOf("type" to type.label), "Pack", "Page", "Back", "Click")
        activity?.finish()
    }
}
