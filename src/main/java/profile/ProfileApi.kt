/*
 * Merges a server-side user record into the locally stored user and uploads avatar or background
 * images as multipart POST requests. applyRemoteUser parses the response content and keeps the
 * remote group id in preferences. It then copies selected fields onto the local user, some always
 * and some only under conditions, and stores the result through UserManager. Both upload functions
 * build the same multipart request and differ only in endpoint path, with the current user id
 * placed into that path.
 */
package profile

import com.calrolin.user.UserManager
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import app.config.ConfigLoader
import app.store.Prefs
import app.sticker.api.UserApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class ProfileApi {
    companion object {
        /**
         * result must be non-null because of !!, and an unparseable response returns before
         * anything changes. When force is true, the local follower and following counts are kept.
         */
        fun applyRemoteUser(result: Result?, force: Boolean) {
            val localUser = UserManager.instance.userOrDefault
            val remoteUser = UserApi.parseUser(result!!.content) ?: return
            if (remoteUser.groupId != null) {
                Prefs.get().putString("remote_user_group_id", remoteUser.groupId)
            }
            // setGroup is called only when the remote user carries a group.
            remoteUser.group?.takeIf {
                it != null
            }?.let {
                UserManager.instance.setGroup(it)
            }
            // role is copied unconditionally, unlike the guarded fields around it.
            localUser.role = remoteUser.role
            // A content language of 0 or below keeps the local value.
            if (remoteUser.contentLang > 0) {
                localUser.contentLang = remoteUser.contentLang
            }
            // Remote social info only fills an empty local slot and never replaces existing info.
            if (localUser.snsInfo == null) {
                localUser.snsInfo = remoteUser.snsInfo
            }
            if (!force) {
                localUser.followers = remoteUser.followers
                localUser.followings = remoteUser.followings
            }
            UserManager.instance.setUser(localUser)
        }

        /**
         * A missing file returns without invoking the callback. runCatching catches and discards
         * any exception thrown while building or posting, so the callback may then also go
         * uncalled.
         */
        fun uploadAvatar(file: File, callback: ResultCallback<Result>) {
            if (!file.exists()) return
            kotlin.runCatching {
                val params = mutableMapOf<String, Any>().apply {
                    put("client_ver", ConfigLoader.instance.installTime)
                }
                val fileRequestBody: RequestBody = file.asRequestBody()
                // The image is sent as the "photoFile" part under the file's own name.
                val body = MultipartBody.Builder().setType("multipart/form-data".toMediaTypeOrNull()!!).addFormDataPart("photoFile", file.name, fileRequestBody).build()
                HttpApiHelper.postWithBody(
                    "/r/u/users/:userId/uploadAvatar".replace(":userId", UserManager.instance.userId),
                    params,
                    body,
                    null,
                    false,
                    0L,
                    15000L,
                    callback
                )
            }
        }

        /**
         * Matches uploadAvatar step for step except for the uploadBackground endpoint path.
         */
        fun uploadBackground(file: File, callback: ResultCallback<Result>) {
            if (!file.exists()) return
            kotlin.runCatching {
                val params = mutableMapOf<String, Any>().apply {
                    put("client_ver", ConfigLoader.instance.installTime)
                }
                val fileRequestBody: RequestBody = file.asRequestBody()
                val body = MultipartBody.Builder().setType("multipart/form-data".toMediaTypeOrNull()!!).addFormDataPart("photoFile", file.name, fileRequestBody).build()
                HttpApiHelper.postWithBody(
                    "/r/u/users/:userId/uploadBackground".replace(":userId", UserManager.instance.userId),
                    params,
                    body,
                    null,
                    false,
                    0L,
                    15000L,
                    callback
                )
            }
        }
    }
}
