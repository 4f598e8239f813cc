package app.packdetail2

import app.analytics.EventLogger

/**
 * Logs the pack page's slot-machine download: its button tapped, then the rewarded download
 * started.
 */
class PackDetailReporter {

    fun onStart() = EventLogger.logEvent("PackDetail", "SlotMachine", "Click")

    fun reportDownloadClick() = EventLogger.logEvent("PackDetail", "SlotMachine", "Download")

    companion object {
        @JvmField
        val instance = PackDetailReporter()
    }
}
