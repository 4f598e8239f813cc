/*
 * Decides whether an ad should show for a named counter once events reach a minimum count and
 * enough events have passed since the last shown ad. All instances share two companion maps keyed
 * by the instance key: one holds event counts and the other holds the count at which an ad was
 * last marked shown. Every access to either map locks on the counts map. Callers check with
 * shouldShowAd, optionally counting the event, and call markAdShown after showing; the thresholds
 * are read from the getters on each check.
 */
package app.ads

import adconfig.AdConfig
import logging.Logger
import org.json.JSONObject
import app.config.ConfigLoader

class AdCounter(private val key: String, private val minCountGetter: () -> Int, private val intervalCountGetter: () -> Int) {

    // Min count for displaying ad
    private object SuccessMinCountGetter : () -> Int {
        override fun invoke() = AdConfig.getAddSuccessMinCount()
    }

    // Interval between displaying ads
    private object SuccessIntervalGetter : () -> Int {
        override fun invoke() = AdConfig.getAddSuccessInterval()
    }

    // Min count for the pack preview WA counter
    private object WaMinCountGetter : () -> Int {
        /**
         * Subtracts one from begin because shouldShowAd compares the count from before the current
         * event, so with begin 3 the third event, seen at count 2, is the first that can show. A
         * disabled or unparsable config returns Int.MAX_VALUE to keep the minimum out of reach.
         */
        override fun invoke(): Int {
            return try {
                val config = JSONObject(ConfigLoader.getInstance().stickerPreviewAddWa)
                if (config.optBoolean("enable")) {
                    config.optInt("begin") - 1
                } else {
                    Int.MAX_VALUE
                }
            } catch (e: Exception) {
                Int.MAX_VALUE
            }
        }
    }

    // Interval for the pack preview WA counter
    private object WaIntervalGetter : () -> Int {
        override fun invoke(): Int {
            return try {
                val config = JSONObject(ConfigLoader.getInstance().stickerPreviewAddWa)
                if (config.optBoolean("enable")) {
                    config.optInt("interval")
                } else {
                    Int.MAX_VALUE
                }
            } catch (e: Exception) {
                Int.MAX_VALUE
            }
        }
    }

    // Min count for displaying download ads
    private object DownloadMinCountGetter : () -> Int {
        override fun invoke() = AdConfig.getDownloadMinCount()
    }

    // Interval between displaying download ads
    private object DownloadIntervalGetter : () -> Int {
        override fun invoke() = AdConfig.getDownloadInterval()
    }

    companion object {
        private val counts = mutableMapOf<String, Int>()

        // Records ad indices
        private val shownAdCounts = mutableMapOf<String, Int>()

        // Pack preview successful add counter
        val packPreviewAddSuccess = AdCounter("PACK_PREVIEW_ADD_SUCCESS_I", SuccessMinCountGetter, SuccessIntervalGetter)

        // Pack preview WA counter
        @JvmStatic
        val packPreviewAddWa = AdCounter("PACK_PREVIEW_ADD_WA", WaMinCountGetter, WaIntervalGetter)

        // Download ad counter
        private val stickerDownload = AdCounter("STICKER_DOWNLOAD_I", DownloadMinCountGetter, DownloadIntervalGetter)

        @JvmStatic
        fun clearCounts() {
            // Clears both maps under one lock, for every key at once, so no check sees one map
            // cleared without the other.
            synchronized(counts) {
                counts.clear()
                shownAdCounts.clear()
            }
        }
    }

    fun incrementCount() {
        synchronized(counts) {
            if (counts.containsKey(key)) {
                counts[key] = counts[key]!! + 1
            } else {
                counts[key] = 1
            }
            Logger.debug("Main.Count.Helper", "getCount: $key ${counts[key]!! - 1} -> ${counts[key]}")
        }
    }

    // Determine whether to display current ad
    fun shouldShowAd(incrementCount: Boolean): Boolean {
        synchronized(counts) {
            val min = minCountGetter()
            val interval = intervalCountGetter()

            // Get current count
            val nowCount = getCount()
            // Get last displayed ad index
            val adIndex = shownAdCounts.getOrDefault(key, -1)
            Logger.debug("Main.Count.Helper", "chkCount: $key -> nowCount: $nowCount, minCount: $min, adIndex:$adIndex, interval: $interval")

            // Incrementing after nowCount was read keeps the current event out of this decision.
            if (incrementCount) {
                incrementCount() // Increment count
            }
            // With min 3 and interval 2, count 3 with no ad yet gives true; if markAdShown then
            // stores 4, counts 4 and 5 give gaps 0 and 1 and return false, and 6 returns true.
            val show = nowCount >= min && (adIndex == -1 || nowCount - adIndex >= interval)
            Logger.debug("Main.Count.Helper", "chkCount: $key -> $show")

            return show
        }
    }

    fun getCount(): Int {
        synchronized(counts) {
            Logger.debug("Main.Count.Helper", "getCount: $key -> ${counts[key] ?: 0}")
            return counts[key] ?: 0
        }
    }

    // Mark this count as ad displayed
    fun markAdShown() {
        synchronized(counts) {
            Logger.debug("Main.Count.Helper", "markShowExtra: $key -> adCount: ${getCount()}")
            // The stored count already includes the increment from a preceding shouldShowAd(true);
            // the lock is reentrant, so the nested getCount call does not block.
            shownAdCounts[key] = getCount()
        }
    }
}
