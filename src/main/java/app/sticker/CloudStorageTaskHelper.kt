/*
 * Tracks cloud downloads of sticker packs (keyed by identifier) and single stickers (keyed by id),
 * and broadcasts their progress to listeners through one shared flow per key. Listeners get a flow
 * from the getOrCreate methods; download code then reports progress, failure or completion, each
 * emitted from a new GlobalScope coroutine on the IO dispatcher. Finishing a task drops both its
 * flow and its recorded item, while failing keeps them. A separate pair of maps holds the items
 * being downloaded, readable as copies.
 */
package app.sticker

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CloudStorageTaskHelper {

    /**
     * Report methods only look flows up, so a report for a key whose flow was never created finds
     * null and is skipped by `?.`.
     */
    private val downloadingPackFlows = Collections.synchronizedMap(HashMap<String, MutableSharedFlow<PackTaskBean>>())
    private val downloadingStickerFlows = Collections.synchronizedMap(HashMap<String, MutableSharedFlow<PackTaskBean>>())

    private val downloadingPacks: MutableMap<String, OnlineStickerPack> = Collections.synchronizedMap(HashMap())
    private val downloadingStickers: MutableMap<String, OnlineSticker> = Collections.synchronizedMap(HashMap())

    // state: 0 in progress, 1 finished, 2 failed
    data class PackTaskBean(
        val current: Long,
        val total: Long,
        val state: Int = 0,
    )

    @JvmStatic
    fun getOrCreatePackFlow(identifier: String): MutableSharedFlow<PackTaskBean> {
        // Locking the map makes the get-then-put one step, so two callers asking for the same key
        // share one flow. The flow has no replay or buffer: a late collector misses earlier
        // values, and with no collectors an emit is simply dropped.
        return synchronized(downloadingPackFlows) { downloadingPackFlows.getOrPut(identifier) { MutableSharedFlow<PackTaskBean>() } }
    }

    @JvmStatic
    fun getOrCreateStickerFlow(id: String): MutableSharedFlow<PackTaskBean> {
        return synchronized(downloadingStickerFlows) { downloadingStickerFlows.getOrPut(id) { MutableSharedFlow<PackTaskBean>() } }
    }

    @JvmStatic
    fun failPackTask(identifier: String) {
        // Returns at once; the emit runs later on its own coroutine, and the flow is looked up at
        // that time.
        GlobalScope.launch {
            val flow = downloadingPackFlows[identifier]
            withContext(Dispatchers.IO) {
                // Counts are zero for a failure, and the key stays registered.
                flow?.emit(PackTaskBean(0L, 0L, 2))
            }
        }
    }

    @JvmStatic
    fun failStickerTask(id: String) {
        GlobalScope.launch {
            val flow = downloadingStickerFlows[id]
            withContext(Dispatchers.IO) {
                flow?.emit(PackTaskBean(0L, 0L, 2))
            }
        }
    }

    @JvmStatic
    fun finishPackTask(identifier: String) {
        GlobalScope.launch {
            val flow = downloadingPackFlows[identifier]
            withContext(Dispatchers.IO) {
                flow?.emit(PackTaskBean(0L, 0L, 1))
            }
            // Removal waits until the emit returns, so current collectors receive state 1 first; a
            // later getOrCreate makes a fresh flow.
            downloadingPackFlows.remove(identifier)
            downloadingPacks.remove(identifier)
        }
    }

    @JvmStatic
    fun finishStickerTask(id: String) {
        GlobalScope.launch {
            val flow = downloadingStickerFlows[id]
            withContext(Dispatchers.IO) {
                flow?.emit(PackTaskBean(0L, 0L, 1))
            }
            downloadingStickerFlows.remove(id)
            downloadingStickers.remove(id)
        }
    }

    @JvmStatic
    fun processPackTask(identifier: String, current: Long, total: Long) {
        GlobalScope.launch {
            val flow = downloadingPackFlows[identifier]
            withContext(Dispatchers.IO) {
                // state falls back to 0, meaning in progress.
                flow?.emit(PackTaskBean(current = current, total = total))
            }
        }
    }

    @JvmStatic
    fun processStickerTask(id: String, current: Long, total: Long) {
        GlobalScope.launch {
            val flow = downloadingStickerFlows[id]
            withContext(Dispatchers.IO) {
                flow?.emit(PackTaskBean(current = current, total = total))
            }
        }
    }

    @JvmStatic
    fun addDownloadingPack(onlineStickerPack: OnlineStickerPack) {
        // A pack with an identifier already present replaces the earlier entry.
        downloadingPacks[onlineStickerPack.identifier] = onlineStickerPack
    }

    @JvmStatic
    fun addDownloadingSticker(onlineSticker: OnlineSticker) {
        downloadingStickers[onlineSticker.id] = onlineSticker
    }

    fun snapshotDownloadingPacks(): Map<String, OnlineStickerPack> {
        // Returns a copy, so later adds or removals don't show in it.
        return downloadingPacks.toMap()
    }

    fun snapshotDownloadingStickers(): Map<String, OnlineSticker> {
        return downloadingStickers.toMap()
    }
}
