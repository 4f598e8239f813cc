/*
 * Runs a sticker search in up to two stages and publishes the outcome through results. When remote
 * is set and the header mix count is nonzero, it first fetches template stickers. Each one whose
 * template has a text material becomes an OnlineStickerMix, and the list is capped at that count.
 * It then calls itself as non-remote with those mixes as suggestions. The second stage queries
 * SearchApi and puts the suggestions ahead of its results. A failure at either stage still reaches
 * results: Success when suggestions exist, otherwise Error.
 */
package com.bratelio.sticker.moudle.search

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigLoader
import app.sticker.ActivityFlags
import app.sticker.api.SearchApi
import app.util2.CollectionUtils
import app.util2.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.WeakHashMap
import callback.OnlineTagCallback

class SearchStickerViewModel : ViewModel() {
    private val tag = "SearchStickerViewModel"
    val results = MutableLiveData<SearchState>()
    /**
     * This is rewritten by every call that reaches SearchApi and is copied into each Success
     * state.
     */
    var hasMore = true
    /**
     * Entries are dropped once a Material key is no longer strongly referenced elsewhere.
     */
    val thumbnailCache: WeakHashMap<Material, Pair<String, Bitmap>> =
        WeakHashMap<Material, Pair<String, Bitmap>>()

    /**
     * Deserializes with the field-skipping strategy and strips null entries. A parse exception
     * propagates, and the caller catches it with runCatching.
     */
    private fun parseStickers(json: String): List<OnlineSticker> {
        val builder = GsonBuilder()
        builder.setExclusionStrategies(IgnoreFieldExclusionStrategy())
        val list = BaseDataModel.createModels(
            json, OnlineSticker::class.java, builder.create()
        )
        CollectionUtils.removeNulls(list)
        return list
    }

    fun search(remote: Boolean, keyword: String, suggestValue: List<OnlineSticker>? = null)
    {
        // With a mix count of 0, a remote search goes straight to SearchApi and no template
        // request is made.
        if (remote && ConfigLoader.getInstance().searchHeaderMixCount!=0) {
            val map = HashMap<String, Any>()
            map["limit"] = 50
            map["anim"] = 0
            map["page"] = 1
            map["client_ver"] = ConfigLoader.getInstance().appInstallTime
            map["day"] = ActivityFlags.getActiveDay()
            HttpApiHelper.get("/r/s/stickerStyles/tabs/templateStickers", map, null, false, 0L, object : ResultCallback<Result> {
                override fun onSuccess(result: Result) {
                    // An unparsable response becomes an empty list, so the second stage still
                    // runs, with no suggestions.
                    val onlineStickers = runCatching { parseStickers(result.content) }.getOrNull()?: arrayListOf()
                    viewModelScope.launch(Dispatchers.Main) {
                        val list = mutableListOf<OnlineSticker>()
                        val createMixJob: MutableList<OnlineStickerMix> = mutableListOf()
                        onlineStickers.forEach { item ->
                            // First material of the template that carries text
                            val texString = item.stickerTemplate?.materials?.let { material -> material.firstOrNull { TextUtils.equals(it?.material, "text") } }
                            texString?.let {
                                createMixJob.add(OnlineStickerMix(item,it,keyword))
                            }
                        }

                        // For example, 7 text mixes with a mix count of 3 keep the first 3, in
                        // response order.
                        list.addAll(createMixJob.take(ConfigLoader.getInstance().searchHeaderMixCount).toList())
                        hasMore = true
                        // Passing remote as false stops the recursion after one level. The
                        // non-null suggestion list keeps hasMore true at the next assignment.
                        search(false,keyword,list)
                    }
                }

                override fun onFailure(result: Result) {
                    viewModelScope.launch(Dispatchers.Main) {
                        hasMore = true
                        // An empty list is not null, so hasMore stays true. If SearchApi then
                        // fails, the empty suggestions lead to Error.
                        search(false,keyword,emptyList())
                    }
                }
            })
        }else{
            // The follow-up from the template fetch passes suggestions and keeps hasMore true.
            hasMore = remote || suggestValue != null
            // The view model's hash code is passed as the first argument. The keyword is
            // lowercased with the default locale and trimmed only for this call. The mixes keep
            // the raw keyword.
            SearchApi.searchStickers(
                hashCode().toString(),
                hasMore,
                keyword.lowercase(Locale.getDefault()).trim(),
                false,
                object : OnlineTagCallback<OnlineSticker>() {
                    override fun onSuccess(
                        fromCache: Boolean,
                        loading: Boolean,
                        newData: MutableList<OnlineSticker>?
                    ) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // Nulls are stripped from the fetched page before it is merged.
                            newData?.let { CollectionUtils.removeNulls(it) }
                            val list = mutableListOf<OnlineSticker>()
                            suggestValue?.let{
                                list.addAll(suggestValue)
                            }
                            newData?.let{
                                list.addAll(newData)
                            }
                            // The suggestions come first, followed by the fetched stickers. A page
                            // with no data still produces Success.
                            results.postValue(SearchState.Success(list, hasMore))
                        }
                    }

                    override fun onFailed(listResult: MutableList<OnlineSticker>?, keyword: String) {
                        viewModelScope.launch(Dispatchers.Main) {
                            // When suggestions are present, a failed search still counts as a
                            // success that carries only those suggestions.
                            if(suggestValue!=null && suggestValue.size>0){
                                results.postValue(SearchState.Success(suggestValue, hasMore))
                            }else{
                                results.postValue(SearchState.Error(keyword))
                            }

                        }
                    }
                })

        }
    }

    private class IgnoreFieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Matching is by field name alone, so these three fields are skipped in every class
            // Gson reads through this builder.
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    sealed class SearchState {
        class Success(val stickers: List<OnlineSticker>?, val hasMore: Boolean) : SearchState()
        /**
         * 网络错误（请求失败）
         */
        class Error(private val keyword: String) : SearchState()
    }
}
