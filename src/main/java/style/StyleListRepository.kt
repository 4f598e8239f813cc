package style

import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger
import maker.json.MakerStyleEntityAdapter

/**
 * The makers' text styles: the "no style" entry, the styles loaded from the backend (kept once
 * loaded) and a text style for editors that apply one at once.
 */
class StyleListRepository private constructor() {

    private val cachedStyles = mutableListOf<MakerStyleEntity>()

    /** Set by preload: a loaded style's text style, else a random default one. */
    var textStyle: TextStyle? = null
        private set

    fun getCachedStyles(): List<MakerStyleEntity> = synchronized(cachedStyles) { cachedStyles.toList() }

    /** The list's first entry, "no style": it has no content. */
    fun getDefaultStyles(): List<MakerStyleEntity> = listOf(MakerStyleEntity())

    fun loadStyles(styleKey: String?): Flow<MakerStyleEntity> = callbackFlow {
        val params = mutableMapOf<String?, Any?>("limit" to 50)
        if (!styleKey.isNullOrEmpty()) params["key"] = styleKey
        runCatching {
            HttpApiHelper.get(URL, params, null, false, 0L, object : ResultCallback<Result> {
                override fun onSuccess(result: Result) {
                    val styles = runCatching { parse(result.content) }.getOrNull() ?: run { channel.close(); return }
                    synchronized(cachedStyles) {
                        cachedStyles.clear()
                        cachedStyles.addAll(styles)
                    }
                    styles.forEach { trySend(it) }
                    channel.close()
                }

                override fun onFailure(result: Result) {
                    Logger.d("StyleListRepository", "load failed ${result.msg}")
                    channel.close()
                }
            })
        }
        awaitClose {}
    }

    /** Gives textStyle a value at once, and loads the styles when none are cached. */
    fun preload() {
        if (textStyle == null) textStyle = Material.createDefault().textStyle
        if (getCachedStyles().isNotEmpty()) return
        HttpApiHelper.get(URL, mapOf("limit" to 50), null, false, 0L, object : ResultCallback<Result> {
            override fun onSuccess(result: Result) {
                val styles = runCatching { parse(result.content) }.getOrNull() ?: return
                synchronized(cachedStyles) {
                    cachedStyles.clear()
                    cachedStyles.addAll(styles)
                }
                styles.mapNotNull { it.content?.textStyle }.randomOrNull()?.let { textStyle = it }
            }

            override fun onFailure(result: Result) {}
        })
    }

    private fun parse(json: String): List<MakerStyleEntity> {
        val gson = GsonBuilder().registerTypeAdapter(MakerStyleEntity::class.java, MakerStyleEntityAdapter()).create()
        val list: List<MakerStyleEntity?> = gson.fromJson(json, object : TypeToken<List<MakerStyleEntity?>>() {}.type)
        return list.filterNotNull()
    }

    companion object {
        private const val URL = "/r/s/stickerStyles/list"

        val instance: StyleListRepository by lazy { StyleListRepository() }
    }
}
