package app.search.tenor

import app.store.Prefs

/**
 * Keeps reported Tenor ids in the preferences array "tenor_report_ids".
 */
object ReportedIdStore {
    fun save(tenorId: String) {
        Prefs.getInstance().addToArray("tenor_report_ids", tenorId)
    }
    fun getIds(): List<String> {
        val ids = Prefs.getInstance().getArray("tenor_report_ids")
        return listOf(*ids)
    }
}
