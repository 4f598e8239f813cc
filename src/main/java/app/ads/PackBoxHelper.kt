/*
 * Keeps a box sticker pack for animated and one for static stickers, with their ids and sticker
 * paths stored in Prefs and registered or refreshed through StickerUriHelper. buildBoxPack sorts
 * incoming paths by whether they exist under filesDir and are animated. createBoxPack then merges
 * each group into the matching stored pack, keeps the newest 30 and writes the result back.
 * getBoxPack and init seed the packs from the default sticker arrays when no box id is stored yet.
 * removeSticker drops one path from a stored pack, and the BoxStickerKey list records which
 * stickers count as boxed.
 */
package app.ads

import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.util2.BitmapUtils
import app.util2.FileUtils
import app.util2.StringUtils
import config.ConfigArrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ui.extensions.putListValues
import logging.Logger
import core.AppContext
import app.store.Prefs
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.UUID

object PackBoxHelper {
    private val DEFAULT_BOX_ANIM_STICKERS = ConfigArrays.BOX_ANIM_STICKERS
    private val DEFAULT_BOX_STATIC_STICKERS = ConfigArrays.BOX_STATIC_STICKERS

    @Synchronized
    private fun createBoxPack(stickers: List<String?>, animatedPack: Boolean): StickerPack? {
        if (stickers.isEmpty()) return null
        try {
            val packIds = Prefs.getInstance().getArray("BoxPackKey")

            var packId = "${getBoxPrefix(animatedPack)}_${UUID.randomUUID()}"
            var newPack = true
            // Reuses the first stored id with this kind's prefix and keeps the fresh UUID-based id
            // only when none exists; newPack later chooses between addPack and updatePack.
            for (id in packIds) {
                if (id != null && id.startsWith(getBoxPrefix(animatedPack))) {
                    packId = id
                    newPack = false
                    break
                }
            }
            val packStickers = mutableListOf<String?>()
            var sourceStickers = if (animatedPack) DEFAULT_BOX_ANIM_STICKERS else DEFAULT_BOX_STATIC_STICKERS
            if (!newPack) {
                sourceStickers = Prefs.getInstance().getArray(packId)
            }
            packStickers.addAll(sourceStickers)
            // Removing the incoming paths before appending them drops duplicates and moves
            // re-added stickers to the end, so the tail of the list holds the newest entries.
            packStickers.removeAll(stickers)
            packStickers.addAll(stickers)
            // Keep only the newest stickers in the box
            val boxLimit = 30
            // Trims from the front, where the oldest entries sit; with 33 stickers the first 3 are
            // dropped and also removed from both boxed-sticker lists.
            if (packStickers.size > boxLimit) {
                val toRemove = packStickers.subList(0, packStickers.size - boxLimit)
                Prefs.getInstance().removeValues("BoxStickerNewKey", toRemove)
                Prefs.getInstance().removeValues("BoxStickerKey", toRemove)
                packStickers.removeAll(toRemove)
            }
            Prefs.getInstance().putArray(packId, packStickers.toTypedArray())
            if (newPack) {
                Prefs.getInstance().addValue("BoxPackKey", packId)
                Prefs.getInstance().addValue("BoxPackNewKey", packId)
            }
            val list = ArrayList<Sticker>()
            val emptyStickers = ArrayList<Sticker>()
            for (str in packStickers) {
                val sticker = Sticker(str ?: continue, emptyList())
                sticker.size = 100L
                list.add(sticker)
                if (StringUtils.containsAny(sticker.getImageFileName(), "empty_sticker")) {
                    emptyStickers.add(sticker)
                }
            }
            // Drop empty placeholder stickers, keeping at least three stickers in the pack
            val min = Math.min(list.size - 3, emptyStickers.size)
            // With 5 stickers of which 4 are placeholders, min is min(2, 4) = 2, so two
            // placeholders go and three stickers remain; with three or fewer stickers min is not
            // positive and nothing is removed.
            if (min > 0) {
                list.removeAll(emptyStickers.subList(0, min))
            }
            list.shuffle()
            val stickerPack = StickerPack(
                AppContext.getContext().getString(R.string.pack_box_name),
                LocalStickerHelper.savePngCopy(getTrayImagePath(animatedPack)),
                list
            )
            stickerPack.setAnimatedStickerPack(animatedPack)
            stickerPack.setIdentifier(packId)
            if (newPack) {
                StickerUriHelper.addPack(AppContext.getContext(), stickerPack)
            } else {
                StickerUriHelper.updatePack(AppContext.getContext(), stickerPack)
            }
            // The incoming paths are recorded as boxed only after the pack was stored and
            // registered; any earlier failure jumps to the catch and leaves them unrecorded.
            Prefs.getInstance().putListValues("BoxStickerNewKey", stickers)
            Prefs.getInstance().putListValues("BoxStickerKey", stickers)
            return stickerPack
        } catch (th: Throwable) {
            Logger.error("PackBoxHelper", th)
            return null
        }
    }

    @JvmStatic
    fun buildBoxPack(vararg paths: String?): StickerPack? {
        try {
            if (paths.isEmpty()) return null
            val staticStickers = mutableListOf<String?>()
            val animatedStickers = mutableListOf<String?>()
            for (sticker in paths) {
                if (!sticker.isNullOrBlank()) {
                    val file = File(AppContext.getContext().filesDir, sticker)
                    if (!file.exists()) {
                        Logger.debug("PackBoxHelper", "cur box file not exist path = $sticker")
                    } else if (BitmapUtils.isAnimated(file)) {
                        animatedStickers.add(sticker)
                    } else {
                        staticStickers.add(sticker)
                    }
                }
            }
            // Each kind is built separately, and an empty group makes createBoxPack return null;
            // the static pack is returned in preference to the animated one when both exist.
            val animatedPack = createBoxPack(animatedStickers, true)
            val staticPack = createBoxPack(staticStickers, false)
            return staticPack ?: animatedPack
        } catch (throwable: Exception) {
            Logger.error("PackBoxHelper", throwable)
            return null
        }
    }

    /**
     * Passes the asset bytes to FileUtils.saveBytes when the tray icon is not yet in filesDir, and
     * returns the bare file name. The name is returned even when the copy fails, with the failure
     * only logged.
     */
    private fun getTrayImagePath(animatedPack: Boolean): String {
        val trayIconName = if (animatedPack) {
            "anim_pack_box_tray.png"
        } else {
            "pack_box_tray.png"
        }
        try {
            val trayIcon = File(AppContext.getContext().filesDir, trayIconName)
            if (trayIcon.exists()) {
                return trayIconName
            }
            AppContext.getContext().assets.open(trayIconName).use { input ->
                FileUtils.saveBytes(
                    trayIconName,
                    input.readBytes()
                )
            }
        } catch (e: Exception) {
            Logger.error("PackBoxHelper", e)
        }
        return trayIconName
    }

    @JvmStatic
    fun getBoxPrefix(animated: Boolean): String {
        return "box_separate_" + if (animated) "anim" else "static"
    }

    @JvmStatic
    fun getBoxPack(animatedSticker: Boolean): StickerPack? {
        val packIds = Prefs.getInstance().getArray("BoxPackKey")
        var matchPackIds = mutableListOf<String>()
        for (id in packIds) {
            if (StringUtils.startsWith(id, getBoxPrefix(animatedSticker))) {
                matchPackIds.add(id)
            }
        }
        // When no pack of this kind is stored, builds one from the defaults and searches again.
        // The result is null if the defaults produced no pack, for example because none of their
        // files exist under filesDir.
        if (matchPackIds.isEmpty()) {
            if (animatedSticker) {
                buildBoxPack(*DEFAULT_BOX_ANIM_STICKERS)
            } else {
                buildBoxPack(*DEFAULT_BOX_STATIC_STICKERS)
            }
            val packIds = Prefs.getInstance().getArray("BoxPackKey")
            matchPackIds = mutableListOf()
            for (id in packIds) {
                if (StringUtils.startsWith(id, getBoxPrefix(animatedSticker))) {
                    matchPackIds.add(id)
                }
            }
            if (matchPackIds.isEmpty()) return null
        }
        // Only the first matching id is used when several are stored.
        return StickerUriHelper.getPack(AppContext.getContext(), matchPackIds[0])
    }

    @JvmStatic
    fun getBoxStickers(): List<String> {
        return Prefs.getInstance().getArray("BoxStickerKey")
            .toList()
    }

    @JvmStatic
    fun isStickerBoxed(path: String?): Boolean {
        // A path counts as boxed only if it is a local sticker and also listed under
        // BoxStickerKey.
        val boxed = LocalStickerHelper.isLocalSticker(path)
                && Prefs.getInstance().containsValue("BoxStickerKey", path)
        Logger.debug("PackBoxHelper", "isStickerBoxed $path: $boxed")
        return boxed
    }

    private fun listSeparateBoxIds(): List<String> {
        val packIds = Prefs.getInstance().getArray("BoxPackKey")
        val result = ArrayList<String>()
        for (id in packIds) {
            // Matches the shared prefix without the kind suffix, so ids of both animated and
            // static packs are returned.
            if (StringUtils.startsWith(id, "box_separate")) {
                result.add(id)
            }
        }
        return result
    }

    @JvmStatic
    fun removeSticker(packBoxId: String, path: String): Boolean {
        return try {
            val boxStickers = Prefs.getInstance().getArray(packBoxId)
            // Refuses removal and returns false while the stored pack holds three or fewer
            // entries, matching the minimum of three that createBoxPack keeps.
            if (boxStickers.size <= 3) return false
            Prefs.getInstance().removeValue(packBoxId, path)
            val stickers = ArrayList<Sticker>()
            // Re-reads the array after the removal and rebuilds the pack's sticker list from it,
            // shuffled as in createBoxPack.
            for (str in Prefs.getInstance().getArray(packBoxId)) {
                val sticker = Sticker(str, Collections.emptyList())
                sticker.size = 100L
                stickers.add(sticker)
            }
            stickers.shuffle()
            val stickerPack = StickerUriHelper.getPack(AppContext.getContext(), packBoxId)
            stickerPack.setStickers(stickers)
            StickerUriHelper.updatePack(AppContext.getContext(), stickerPack)
            Prefs.getInstance().removeValue("BoxStickerKey", path)
            true
        } catch (e: Throwable) {
            Logger.error("PackBoxHelper", e)
            false
        }
    }

    @JvmStatic
    fun init() {
        // Runs on the IO dispatcher without blocking the caller; both default packs are built only
        // when no box id of either kind is stored.
        GlobalScope.launch(Dispatchers.IO) {
            val ids = listSeparateBoxIds()
            if (ids.isEmpty()) {
                buildBoxPack(*DEFAULT_BOX_ANIM_STICKERS)
                buildBoxPack(*DEFAULT_BOX_STATIC_STICKERS)
            }
        }
    }
}
