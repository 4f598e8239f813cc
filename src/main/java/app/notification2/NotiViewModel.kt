/*
 * Fetches the trending sticker packs shown on the notification page and exposes them as state
 * flows. loadPacks sends the request from an IO coroutine. The shared PackListCallback parses the
 * reply, keeps at most twelve packs, and clears the loading flag on success, on failure or on a
 * parse error. The UI reads loading and packList, which start as true and an empty list.
 */
package app.notification2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigLoader
import app.sticker.ActivityFlags
import app.util2.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class NotiViewModel : ViewModel() {
    val loading = MutableStateFlow(true)
    val packList = MutableStateFlow<List<OnlineStickerPack>>(arrayListOf())
    private val callback = PackListCallback()

    private fun parsePacks(content: String): List<OnlineStickerPack> {
        // A new Gson instance is built for each parse, and the exclusion strategy drops the listed
        // fields before mapping.
        return BaseDataModel.createModels(content, OnlineStickerPack::class.java, GsonBuilder().setExclusionStrategies(PackExclusionStrategy()).create())
    }

    fun loadPacks() {
        Logger.d("NotiViewModel", "getPacks: begin get ")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val map: Map<String, Any> = mapOf(
                    "limit" to 12,
                    "anim" to 0,
                    "page" to 1,
                    "client_ver" to ConfigLoader.getInstance().appInstallTime,
                    "day" to ActivityFlags.getActiveDay()
                )

                // The request goes to HttpApiHelper with the single shared callback. The thread
                // the callback runs on depends on that helper.
                HttpApiHelper.get("/r/p/tabs/trendings", map, null, false, 0L, callback)
            }
        }
    }

    inner class PackListCallback : ResultCallback<Result?> {
        override fun onSuccess(result: Result?) {
            // A null result leaves loading set to true, so the UI keeps waiting.
            if (result != null) {
                try {
                    // take(12) matches the limit sent in the request, so a longer reply is cut to
                    // its first twelve packs.
                    parsePacks(result.content).take(12).also { packs ->
                        loading.value = false
                        packList.value = packs
                    }
                } catch (th: Throwable) {
                    loading.value = false
                    Logger.e("NotiViewModel", "loadOnlinePackList 0: ", th)
                }
            }
        }

        override fun onFailure(result: Result?) {
            loading.value = false
        }
    }

    class PackExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean =
            StringUtils.containsAny(f.name, "updateTime", "author", "timestamp", "stickers")

        /**
         * No class is skipped as a whole; only the fields matched above are left out.
         */
        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }
}
