/*
 * Builds a new Gson on every call and passes it with the JSON to BaseDataModel.createModels. Null
 * entries are then removed from the returned list in place, so the caller gets the same list
 * object.
 */
package app.search.tenor

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.pojo.OnlineSticker
import app.util2.StringUtils

object OnlineStickerParser {
    /**
     * Parse sticker JSON into [OnlineSticker] models, skipping the updateTime, author and area
     * fields and dropping null entries.
     */
    fun parseStickers(jsonStr: String): List<OnlineSticker?>? {
        val gson = GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    // A field is dropped by its name alone, so a field with one of these names in
                    // any nested class is skipped too.
                    return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
                }

                // No whole class is excluded, so only the three field names above affect parsing.
                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            })
            .create()
        val result = BaseDataModel.createModels(jsonStr, OnlineSticker::class.java, gson)
        // A null or empty result is returned as it is.
        if (result != null && result.isNotEmpty()) {
            val iterator = result.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    // Removing through the iterator lets the list shrink during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove()
                }
            }
        }
        return result
    }
}
