/*
 * Fetches a user's followers or followed accounts through HttpApiHelper and turns each request
 * into a cold Flow. Each collection sends one GET with client_ver, limit and an optional after
 * cursor. The helper's callback is bridged into the flow: success emits the parsed list, or null
 * if parsing fails, and both success and failure close the channel. A failed request therefore
 * ends the flow without emitting anything.
 */
package app.sticker.api

import app.config.ConfigLoader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.data.api.http.UserFollowJsonAdapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

class UserFollowRepository {
    private val clientVersionKey = "client_ver"

    fun userFollowers(userId: String, after: String?, limit:Int):kotlinx.coroutines.flow.Flow<List<UserFollow>?> = callbackFlow {
        // Kept in a nullable var so that awaitClose can drop the flow's reference once the channel
        // closes or the collector cancels.
        var callback: ResultCallback<Result>? = object: ResultCallback<Result> {
            override fun onFailure(result: Result?) {
                channel.close()
            }

            override fun onSuccess(result: Result) {
                // Builds a new Moshi for each response with UserFollowJsonAdapter registered and
                // reads the body as a list. A literal null body fails the !! and, like any parse
                // error, is caught and becomes null.
                val userFollowers = try {
                    val moshi = Moshi.Builder()
                        .add(UserFollow::class.java, UserFollowJsonAdapter(Moshi.Builder().build()))
                        .build()
                    moshi.adapter<List<UserFollow>>(
                        Types.newParameterizedType(
                            List::class.java,
                            UserFollow::class.java
                        )
                    )
                        .fromJson(result.content)!!
                }catch (e:Throwable){
                    null
                }
                trySend(userFollowers)
                // Closing after the send lets awaitClose return, and without it collection would
                // never finish.
                channel.close()
            }
        }

        val params = mutableMapOf<String, Any>(
            Pair(clientVersionKey, ConfigLoader.getInstance().appInstallTime),
            Pair("limit", limit),
        )
        // The cursor is added only when present, so a first-page request carries no after key.
        if (after!=null){
            params["after"] = after
        }
        HttpApiHelper.get("/r/u/users/:userId/followers", params, hashMapOf("userId" to userId), false, 0L, callback!!)
        awaitClose { callback = null }
    }

    /**
     * Works the same way as userFollowers but calls the following path.
     */
    fun userFollowing(userId: String, after: String?, limit: Int):kotlinx.coroutines.flow.Flow<List<UserFollow>?> = callbackFlow {
        var callback: ResultCallback<Result>? = object: ResultCallback<Result> {
            override fun onFailure(result: Result?) {
                channel.close()
            }

            override fun onSuccess(result: Result) {
                val userFollowers = try {
                    val moshi = Moshi.Builder()
                        .add(UserFollow::class.java, UserFollowJsonAdapter(Moshi.Builder().build()))
                        .build()
                    moshi.adapter<List<UserFollow>>(
                        Types.newParameterizedType(
                            List::class.java,
                            UserFollow::class.java
                        )
                    )
                        .fromJson(result.content)!!
                }catch (e:Throwable){
                    null
                }
                trySend(userFollowers)
                channel.close()
            }
        }

        val params = mutableMapOf<String, Any>(
            Pair(clientVersionKey, ConfigLoader.getInstance().appInstallTime),
            Pair("limit", limit),
        )
        if (after!=null){
            params["after"] = after
        }
        HttpApiHelper.get("/r/u/users/:userId/following", params, hashMapOf("userId" to userId), false, 0L, callback!!)
        awaitClose { callback = null }
    }
}
