/*
 * Appends reported ids to a single Prefs array key and reads that array back as a list.
 */
package app.search.tenor

import app.store.Prefs

object ReportedIdStore {
    fun saveReportedId(tenorId: String) {
        Prefs.getInstance().addToArray("tenor_report_ids", tenorId)
    }
    fun getReportedIds(): List<String> {
        val ids = Prefs.getInstance().getArray("tenor_report_ids")
        return listOf(*ids)
    }
}
