/*
 * Sends a join request for the current user to the group-join endpoint, passing client_ver as a
 * parameter and userId in the body. The response is delivered through the given callback.
 */
package app.sticker.api

import app.config.ConfigLoader
import com.calrolin.user.UserManager
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback

object GroupJoinApiHelper {
    @JvmStatic
    fun joinWaGroup(callback: ResultCallback<Result?>?) {
        val param = LinkedHashMap<String?, Any?>()
        param.put("client_ver", ConfigLoader.getInstance().appInstallTime)
        val body = LinkedHashMap<String, String>()
        body.put("userId", UserManager.getInstance().userId)
        // With a null callback nothing is sent at all.
        if (callback != null) {
            HttpApiHelper.post("/r/g/groups/waGroup/join", param, body, null, false, 0L, callback)
        }
    }
}
