package vk

import android.net.Uri
import android.os.Environment
import app.util2.BitmapUtils
import com.calrolin.common.utils.IoUtils
import dn.LocalSticker
import dn.LocalStickerPack
import java.io.File

/** Loads the stickers WhatsApp keeps on the device (its "WhatsApp Stickers" media folder) as packs. */
object PackLoader {

    /**
     * Up to [count] packs of at most 30 stickers picked at random, published under [publisher]. [animated] is 1 for
     * animated stickers, 0 for static ones and -1 for both.
     */
    @JvmStatic
    fun loadRandomPacks(count: Int, publisher: String, animated: Int): List<LocalStickerPack> {
        val dir = File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers")
        val files = dir.listFiles { f -> f.name.endsWith(".webp") && (animated < 0 || BitmapUtils.isAnimated(f) == (animated == 1)) }
            ?: return emptyList()
        return files.toList().shuffled().chunked(30).take(count).mapIndexed { i, chunk ->
            LocalStickerPack(
                IoUtils.hash(chunk.joinToString { it.name }),
                "${dir.name} ${i + 1}",
                publisher,
                chunk.map { LocalSticker(Uri.fromFile(it).toString(), it.absolutePath) },
            )
        }
    }
}
