/*
 * Reads and appends to two string arrays in Prefs, under the keys "delete_comment_ids" and
 * "report_comment_ids".
 */
package app.sticker

import app.store.Prefs

/**
 * Keeps the ids of comments the user deleted or reported.
 */
object CommentReportStore {

    /**
     * Returns the deleted ids followed by the reported ids, so an id found in both lists appears
     * twice.
     */
    fun getBlockedCommentIds(): ArrayList<String> {
        val deleted = Prefs.getInstance().getStringArray("delete_comment_ids")
        val reported = Prefs.getInstance().getStringArray("report_comment_ids")
        val all = ArrayList<String>()
        all.addAll(deleted!!)
        all.addAll(reported!!)
        return all
    }

    /**
     * Blank ids and ids already in the reported list are ignored, so this method never adds a
     * duplicate.
     */
    fun reportComment(commentId: String) {
        if (commentId.isBlank()) return
        val existing = Prefs.getInstance().getStringArray("report_comment_ids")
        if (existing!!.contains(commentId)) return
        Prefs.getInstance().addToStringArray("report_comment_ids", commentId)
    }
}
