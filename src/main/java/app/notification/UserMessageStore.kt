/*
 * Stores NotificationBean records in Prefs as JSON, each under its own id, with a JSON list of
 * those ids under "USER_MSG_IDS" serving as the index. getAll walks that index to rebuild the
 * records. save extends the index only on a record's first write. clearAll deletes every indexed
 * record and then the index itself. A separate boolean flag, which defaults to true, gates whether
 * messages are handled at all.
 */
package app.notification

import app.grid.NotificationBean
import app.store.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UserMessageStore {
    companion object MessageStoreAccess {
        /**
         * Results follow index order, and any id whose record is missing or parses to null is
         * skipped.
         */
        fun getAll(): ArrayList<NotificationBean> {
            val ids = loadIds()
            val result = ArrayList<NotificationBean>()
            for (id in ids) {
                val msg = getById(id)
                if (msg != null) {
                    result.add(msg)
                }
            }
            return result
        }
        /**
         * Returns an empty list when the key is absent or empty; otherwise it returns the mutable
         * list Gson builds, which save appends to before writing it back.
         */
        private fun loadIds(): ArrayList<String> {
            val ids = Prefs.instance.getString("USER_MSG_IDS")
            if (ids.isNullOrEmpty()) {
                return ArrayList()
            }
            val type = object : TypeToken<List<String>>() {}.type
            return Gson().fromJson(ids, type)
        }
        fun clearAll() {
            val ids = loadIds()
            for (id in ids) {
                Prefs.instance.remove(id)
            }
            Prefs.instance.remove("USER_MSG_IDS")
        }
        /**
         * A non-empty stored JSON marks an existing record, which is only overwritten. New ids are
         * appended to the index, so a resave never duplicates an id.
         */
        fun save(messageBean: NotificationBean) {
            val messageJson = Prefs.instance.getString(messageBean.id)
            if (messageJson.isNullOrEmpty()) {
                Prefs.instance.put(messageBean.id, Gson().toJson(messageBean))
                val ids = loadIds()
                ids.add(messageBean.id)
                Prefs.instance.put("USER_MSG_IDS", Gson().toJson(ids))
            } else {
                Prefs.instance.put(messageBean.id, Gson().toJson(messageBean))
            }
        }
        fun getById(id: String): NotificationBean? {
            // With the "" default, Gson returns null for an unknown id, so callers get null rather
            // than an exception.
            val messageJson = Prefs.instance.getString(id, "")
            return Gson().fromJson(messageJson, NotificationBean::class.java)
        }
        fun isEnabled(): Boolean {
            return Prefs.instance.getBoolean("USER_MSG_FLAG", true)
        }
        fun setEnabled(enabled: Boolean) {
            Prefs.instance.put("USER_MSG_FLAG", enabled)
        }
    }
}
