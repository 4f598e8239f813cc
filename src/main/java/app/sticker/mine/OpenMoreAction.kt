/*
 * Handles the download prompt tap. It logs a GoMore click tagged with the pack type, closes the
 * current activity, and posts an app event that carries a URI string for a listener on the event
 * bus to act on.
 */
package app.sticker.mine

import android.app.Activity
import app.ui.extensions.logPageEvent
import event.AppEvent
import event.AppEventBus

internal class OpenMoreAction(
    private val activity: Activity?,
    private val type: PackType
) : Function0<Unit> {
    override fun invoke() {
        val currentActivity = activity
        if (currentActivity != null) {
            logPageEvent(
                "Mine",
                mapOf("type" to type.label),
                "Pack",
                "Page",
                "GoMore",
                "Click"
            )
            // The activity is finished before the event is posted. Nothing happens at all when
            // activity is null.
            currentActivity.finish()
            AppEventBus.getInstance()
                .post(AppEvent(610000, "meme://app.example/m/style?tab=for_you"))
        }
    }
}
