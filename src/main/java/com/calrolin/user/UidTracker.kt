/*
 * Reports the pairing of a user id and this device's advertising id to the server path
 * "/r/u/users/device", at most once per distinct pair. setUserId stores the id, then either queues
 * a background lookup of the advertising id or posts at once; the lookup task stores the id it
 * finds and then calls postDeviceInfo itself. Both ids and the in-flight flag live in the
 * companion object, so they are shared process-wide. A post is sent only when both ids are present
 * and differ from the last pair saved in Prefs, which the callback writes only on success.
 */
package com.calrolin.user

import core.AppContext
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import app.config.ConfigLoader
import logging.Logger
import app.store.Prefs
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The constructor is private; callers reach the tracker through INSTANCE.
 */
class UidTracker private constructor() {


    /**
     * While advertisingId is still null, the post happens at the end of the queued fetch instead
     * of here. If that fetch fails, the id stays null and the next setUserId call tries the lookup
     * again.
     */
    @Synchronized
    fun setUserId(gotUserId: String) {
        userId = gotUserId
        Logger.log(APP_TAG, "setUid: uid : $userId")
        if (advertisingId == null) {
            fetchAdvertisingId()
        } else {
            postDeviceInfo()
        }
    }

    @Synchronized
    private fun postDeviceInfo() {
        // Nothing is retried from here; a later setUserId or a finished fetch calls this method
        // again.
        if (userId == null || advertisingId == null || DUMB_DEVICE_ID == advertisingId) {
            return
        }
        // Only one request may be open at a time. The flag is cleared in
        // DevicePostCallback.onSuccess and DevicePostCallback.onFailure.
        if (postInProgress) {
            return
        }
        val pref = Prefs.getInstance()
        Logger.log(
            APP_TAG, "post: " + """
                    ${pref.contains(SP_KEY_LAST_POST_AAID)}
                    ${pref.getString(SP_KEY_LAST_POST_AAID)}
                    ${pref.contains(SP_KEY_LAST_POST_UID)}
                    ${pref.getString(SP_KEY_LAST_POST_UID)}
                """.trimIndent()
        )
        // Example: Prefs hold uid A and aaid X. Calling setUserId(A) with aaid X returns here,
        // while setUserId(B) goes on to post.
        if (pref.contains(SP_KEY_LAST_POST_AAID) && pref.getString(SP_KEY_LAST_POST_AAID) == advertisingId
            && pref.contains(SP_KEY_LAST_POST_UID) && pref.getString(SP_KEY_LAST_POST_UID) == userId
        ) return
        Logger.log(
            APP_TAG, "post: " + """
            app : $appName
            country : ${Locale.getDefault().country}
            uid : $userId
            lang : ${Locale.getDefault().language}
            contentLang : ${ConfigLoader.getInstance().contentLang}
            deviceId : $advertisingId
            """.trimIndent()
        )
        // The flag is set before the request, so a caller that was waiting on the lock returns
        // early. The copied ids below let the callback save exactly the pair that was sent, even
        // if setUserId changes userId before the response arrives.
        postInProgress = true
        val curAAID = advertisingId
        val curUserId = userId
        val header = hashMapOf(
            "client_ver" to ConfigLoader.getInstance().appInstallTime
        )
        val body = hashMapOf(
            "app" to appName,
            "country" to Locale.getDefault().country,
            "uid" to userId!!,
            "lang" to Locale.getDefault().language,
            "contentLang" to ConfigLoader.getInstance().contentLang,
            "deviceId" to advertisingId!!
        )
        HttpApiHelper.post(
            "/r/u/users/device",
            header,
            body,
            null,
            false,
            0L,
            DevicePostCallback(curUserId, curAAID)
        )
    }

    /**
     * A single-thread executor runs lookups one after another and off the caller's thread, because
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
     */
    @Synchronized
    fun fetchAdvertisingId() {
        executor.execute(AdIdFetchTask())
    }


    companion object {

        private const val APP_TAG = "MultiAppTracking"
        private const val SP_KEY_LAST_POST_AAID = "key_last_post_aaid"
        private const val SP_KEY_LAST_POST_UID = "key_last_post_uid"
        private const val DUMB_DEVICE_ID = "00000000-0000-0000-0000-000000000000"

        /**
         * advertisingId is null until a lookup succeeds, and userId is null until setUserId is
         * called.
         */
        private var advertisingId: String? = null
        private var userId: String? = null
        /**
         * While this is true, postDeviceInfo drops new requests instead of queueing them, so a
         * pair set during that time is sent only on a later call.
         */
        private var postInProgress = false
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
        @JvmField
        val INSTANCE = UidTracker()

        private val appName = "tgsticker"


        /**
         * Any exception, such as the advertising service being unavailable, leaves advertisingId
         * null and skips the post.
         */
        class AdIdFetchTask :Runnable{

            override fun run() {
                try {
                    val aaid = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext())
                    advertisingId = aaid.id
                    INSTANCE.postDeviceInfo()
                } catch (e: Exception) {
                    // Ignore, AdvertisingId will be left null
                }
            }

        }

        /**
         * Only onSuccess records the pair as posted. After a failure the pair still differs from
         * what Prefs hold, so a later call posts it again.
         */
        class DevicePostCallback(val uid:String?,val aaid:String?) :ResultCallback<Result?>{

            override fun onSuccess(result: Result?) {
                Logger.log(APP_TAG, "onSuccess: " + result?.msg)
                Prefs.getInstance().putString(SP_KEY_LAST_POST_UID, uid)
                Prefs.getInstance().putString(SP_KEY_LAST_POST_AAID, aaid)
                postInProgress = false
            }

            override fun onFailure(result: Result?) {
                Logger.log(APP_TAG, "onFailed: " + result?.msg)
                postInProgress = false
            }
        }
    }


}
