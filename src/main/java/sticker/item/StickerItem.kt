/*
 * Wraps sticker model objects in saver subclasses chosen by their runtime type, behind one
 * interface for collecting files. Each item's watermark unlock state is stored in Prefs under a
 * shared key, by the id the subclass returns. The companion also keeps one unlock flag. Each
 * wrapWithUnlock call overwrites it, and every item reads it.
 */
package sticker.item

import app.saver.DummySaver
import app.saver.MixStickerSaver
import app.saver.OnlinePackSaver
import app.saver.OnlineStickerSaver
import app.saver.StickerPackSaver
import app.saver.VirtualStickerSaver
import app.saver.WAStickerSaver
import app.store.Prefs
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.pojo.VirtualSticker
import com.bratelio.sticker.pojo.WASticker
import java.io.File

abstract class StickerItem<INPUT>(protected val item: INPUT) {

    /**
     * Implementations report results through export, which may be null.
     */
    abstract fun collectFiles(export: ((Boolean, List<File>) -> Unit)?)

    /**
     * This id is the key for the watermark unlock record.
     */
    abstract protected fun getItemId(): String

    /**
     * Reads the single companion field, so every item sees the value from the most recent wrapWithUnlock()
     * call, not the one it was built with.
     */
    protected val unlockOverride
        get() = Companion.unlockOverride

    /**
     * Returns this so the call can be chained after wrapOf()/wrapWithUnlock().
     */
    fun unlock() = this.apply {
        // Records the id in Prefs. The unlock stays after this object is gone.
        unlockWaterMark(getItemId())
    }

    /**
     * Queries Prefs on every access, so an unlock made through another item with the same id is
     * seen.
     */
    val isUnlocked get() = isWaterMarkUnlocked(getItemId())

    companion object {
        @JvmStatic
        fun wrapOf(input: Any) = wrapWithUnlock(input)

        @JvmStatic
        fun wrapWithUnlock(input: Any, unlock: Boolean? = false): StickerItem<*> {
            // Set before the saver is built, overwriting the value that every existing item reads.
            unlockOverride = unlock
            // The first matching type wins, and any other input gets DummySaver.
            return when (input) {
                is com.bratelio.sticker.pojo.OnlineSticker -> OnlineStickerSaver(input)
                is OnlineStickerPack -> OnlinePackSaver(input)
                is com.bratelio.sticker.pojo.WASticker -> WAStickerSaver(input)
                is StickerPack -> StickerPackSaver(input)
                is com.bratelio.sticker.pojo.MixSticker -> MixStickerSaver(input)
                is com.bratelio.sticker.pojo.VirtualSticker -> VirtualStickerSaver(input)
                else -> DummySaver(input)
            }
        }

        fun isWaterMarkUnlocked(id: String): Boolean =
            Prefs.get().contains("key_unlock_water_mark_items", id)

        fun unlockWaterMark(id: String) {
            Prefs.get().add("key_unlock_water_mark_items", id)
        }

        // Null until the first wrap. After that, it is null only if a caller passes null
        // explicitly.
        private var unlockOverride: Boolean? = null
    }
}
