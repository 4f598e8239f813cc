/*
 * Turns a push data map into a social-activity alert. dispatch forwards to onPush, which checks
 * the enabled flag and the map, then parses the map into a bean. The bean is compared with the
 * stored one for the same id. maybeNotify throttles each id to once an hour and collects the
 * counts that grew, excluding the type reported last time. It then picks one at random, writes
 * text, time and type into the bean and saves it. Finally it either posts a red-dot event when the
 * app is in the foreground or a system notification otherwise.
 */
package app.notification

import app.grid.GridState
import app.grid.NotificationBean
import logging.Logger
import app.ui.extensions.logPageEvent
import app.util2.AppForegroundChecker
import event.EventBus
import com.google.gson.Gson

object UserNotificationMessager {
    @JvmStatic
    fun dispatch(map: Map<String, String>?) {
        NotificationDispatcher.onPush(map)
    }

    object NotificationDispatcher {
        /**
         * GridState serves as a pair here: columns holds the action type (1 downloads, 2 likes, 3
         * shares) and rows holds the new count.
         */
        private fun createCandidate(columns: Int, rows: Int): GridState {
            val candidate = GridState()
            candidate.columns = columns
            candidate.rows = rows
            return candidate
        }
        /**
         * A non-numeric pushType throws NumberFormatException, which onPush catches. pushType
         * becomes -1 only when the key is absent. target is not read from the map.
         */
        private fun parseMessage(map: Map<String, String>?): NotificationBean {
            val bean = NotificationBean()
            bean.id = map?.get("id")
            bean.pushType = map?.get("pushType")?.toInt() ?: -1
            bean.cover = map?.get("cover")
            bean.counts = Gson().fromJson(map?.get("data"), NotificationBean.Counts::class.java)
            return bean
        }

        private fun handleMessage(bean: NotificationBean) {
            // A map without "id" throws here, and onPush logs it.
            val old = UserMessageStore.getById(bean.id!!)
            maybeNotify(bean, old)
        }

        private fun maybeNotify(bean: NotificationBean, old: NotificationBean?) {
            val now = System.currentTimeMillis()
            // A first message has no stored time, so lastTime is 0 and the throttle never blocks
            // it.
            val lastTime = old?.time ?: 0L
            // At most one notification per message within an hour
            val intervalMillis = 3600000L
            // Example: stored time 10:00 and now 10:30 gives 1,800,000 ms < 3,600,000, so it
            // returns without saving, and the stored counts stay the baseline.
            if (now - lastTime < intervalMillis) {
                return
            }
            val candidates = ArrayList<GridState>()
            // Missing counts in "data" throw here and are caught in onPush.
            val downloads = bean.counts!!.downloads!!
            val likes = bean.counts!!.likes!!
            val shares = bean.counts!!.shares!!
            val oldDownloads = old?.counts?.downloads ?: 0
            val oldLikes = old?.counts?.likes ?: 0
            val oldShares = old?.counts?.shares ?: 0
            // A count that grew is a candidate unless it was the type reported last time
            if (downloads > oldDownloads) {
                // Example: stored downloads 5, likes 2, type 1; new downloads 7, likes 3.
                // Downloads is skipped as the same type, and likes yields candidate (2, 3).
                val state = old?.type ?: 0
                if (!isSameType(state, 1)) {
                    candidates.add(createCandidate(1, downloads))
                }
            }
            if (likes > oldLikes) {
                val state = old?.type ?: 0
                if (!isSameType(state, 2)) {
                    candidates.add(createCandidate(2, likes))
                }
            }
            if (shares > oldShares) {
                val state = old?.type ?: 0
                if (!isSameType(state, 3)) {
                    candidates.add(createCandidate(3, shares))
                }
            }
            if (candidates.isEmpty()) {
                return
            }
            // Picks uniformly among one to three candidates.
            val picked = candidates[(0..candidates.lastIndex).random()]
            val type = resolveType(picked)
            val target = bean.target
            val text = buildText(picked.rows, type, target)
            // Saving time, text and type makes the next push compare against these counts and this
            // type.
            bean.time = now
            bean.text = text
            bean.type = type
            UserMessageStore.save(bean)
            // Each path logs a "Send" event with portal InApp or OutApp; only the background path
            // posts a system notification.
            val inApp = AppForegroundChecker.isAppInForeground()
            if (inApp) {
                val properties = hashMapOf<String, Any?>("portal" to "InApp")
                logPageEvent("Noti", properties, "Social", "Send")
                EventBus.getDefault().post("NOTI_RED_DOT")
            } else {
                val properties = hashMapOf<String, Any?>("portal" to "OutApp")
                logPageEvent("Noti", properties, "Social", "Send")
                UserNotificationHelper.post(bean)
            }
        }

        /**
         * The enabled flag is checked first, and empty or null maps are dropped. Any exception
         * from parsing or handling is logged instead of propagated.
         */
        fun onPush(map: Map<String, String>?) {
            if (!UserMessageStore.isEnabled()) {
                return
            }
            if (map == null || map.isEmpty()) {
                return
            }
            try {
                handleMessage(parseMessage(map))
            } catch (e: Exception) {
                Logger.e("UserNotificationMessager", e)
            }
        }

        /**
         * Example: buildText(3, 2, 0) gives "3 person liked your Sticker"; unknown codes leave an
         * empty word.
         */
        private fun buildText(count: Int, action: Int, target: Int): String {
            return "$count person ${describeAction(action)} your ${describeTarget(target)}"
        }

        private fun describeAction(action: Int): String {
            when (action) {
                1 -> return "downloaded"
                2 -> return "liked"
                3 -> return "shared"
                else -> return ""
            }
        }

        private fun describeTarget(target: Int): String {
            when (target) {
                0 -> return "Sticker"
                1 -> return "Pack"
                else -> return ""
            }
        }

        /**
         * Maps a candidate's columns back to its action type, with 0 for any other value.
         */
        private fun resolveType(candidate: GridState): Int {
            when (candidate.columns) {
                1 -> return 1
                2 -> return 2
                3 -> return 3
                else -> return 0
            }
        }

        private fun isSameType(current: Int, expected: Int): Boolean {
            return current == expected
        }
    }
}
