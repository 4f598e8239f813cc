/*
 * Fetches one batch of entries for a tag from an HTTP endpoint and exposes it as a flow that emits
 * at most once and then completes. Each request sends a limit of 50, the cursor and a page counter
 * stored on the repository. That counter advances only on success and is shared by every call on
 * one instance.
 */
package britenix.repository

import app.config.ConfigLoader
import app.sticker.ActivityFlags
import app.util2.CollectionUtils
import com.google.gson.Gson
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger
import com.google.gson.reflect.TypeToken

class BritenixListRepository(val tag: String) {
  companion object {
    private const val TAG = "BritenixListR"
  }

  private fun parseJson(json: String): List<BritenixListEntity> {
    val collectType = object : TypeToken<List<BritenixListEntity>>() {}.type
    val list = Gson().fromJson<List<BritenixListEntity>>(json, collectType)
    CollectionUtils.removeNulls(list)
    return list!!
  }

  var page = 1

  fun loadBritenixList(after: String?): Flow<List<BritenixListEntity>> = callbackFlow {
    val map: MutableMap<String, Any> = mutableMapOf(
      "limit" to 50,
      "anim" to 0,
      "tag" to tag
    )
    if (after != null) {
      map["after"] = after
    }
    // Only a null cursor resets the counter to 1; an empty one continues from the current value.
    if (after == null) {
      page = 1
    }
    Logger.info(TAG, "after = $after")
    map["page"] = page
    map["client_ver"] = ConfigLoader.getInstance().appInstallTime
    map["day"] = ActivityFlags.getActiveDay()
    try {
      HttpApiHelper.get("/r/s/tabs/kaomojis", map, null, false, 0,
        object : ResultCallback<Result> {
          override fun onSuccess(result: Result) {
            page++
            val stickers: List<BritenixListEntity> = runCatching {
              // Unparseable content yields an empty list, which the paging source treats as the
              // last page.
              parseJson(result.content)
            }.getOrNull() ?: ArrayList()
            trySend(stickers)
            channel.close()
          }

          override fun onFailure(result: Result) {
            // Closing without sending makes first() throw NoSuchElementException, which the paging
            // source reports as a load error.
            channel.close()
          }
        })
    } catch (ignore: Throwable) {
    }
    awaitClose()
  }
}
