/*
 * Builds the state for the profile screen. It starts from UserManager's cached user. fetchUserInfo
 * then reloads the signed-in user from UserApi on an IO coroutine and keeps the last good copy
 * when that fetch fails. When UserManager asks for local info, it overlays locally edited fields.
 * Finally it emits a new MineUserInfo with the local sticker count, which callers observe through
 * getUiState.
 */
package mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.LocalStickerHelper
import app.sticker.api.UserApi
import app.util2.StringUtils
import com.calrolin.user.User
import com.calrolin.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class MineV2ViewModel : ViewModel() {

    /**
     * Seeded at construction with the current auth flag and the default user, with both counts at
     * zero until fetchUserInfo emits.
     */
    private val uiState =
        MutableStateFlow(
            MineUserInfo(
                UserManager.getInstance().isAuthenticated,
                UserManager.getInstance().userOrDefault
            )
        )
    /**
     * Last user loaded from the server, kept between calls so that a failed fetch falls back to
     * it.
     */
    private var currentUser: User? = null

    private suspend fun fetchUser(): User? {
        // A blank id or the placeholder fake_id skips the network call and returns null.
        val userId = UserManager.getInstance().userId?.takeIf {
            it.isNotBlank() && it != "fake_id"
        } ?: return null

        return withContext(Dispatchers.IO) {
            // Any exception from the load becomes null instead of propagating.
            runCatching { UserApi.loadUser(userId, false, false, 101000L) }.getOrNull()
        }
    }

    fun fetchUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.debug("MineV2ViewModel", "fetchUserInfo")
            val localStickerCount = LocalStickerHelper.getLocalStickerCount()
            val localPackCount = 0
            var user: User = UserManager.getInstance().userOrDefault
            val authenticated: Boolean = UserManager.getInstance().isAuthenticated
            if (authenticated) {
                // A null fetch result leaves the previous currentUser in place.
                currentUser = fetchUser() ?: currentUser
            }

            currentUser?.let {
                Logger.debug("MineV2ViewModel", "preOnlineUser let")
                // A local field replaces the server value only when it is non-empty and differs
                // from it; website is the exception.
                if (UserManager.getInstance().isNeedUseLocalInfo()) {
                    Logger.debug("MineV2ViewModel", "needUseLocalUserInfo")
                    if (!StringUtils.equalsString(it.name, user.name)
                        && !StringUtils.isEmpty(user.name)
                    ) {
                        Logger.debug("MineV2ViewModel", "set local : " + user.name)
                        it.name = user.name
                    }

                    if (!StringUtils.equalsString(it.photoUrl, user.photoUrl)
                        && !StringUtils.isEmpty(user.photoUrl)
                    ) {
                        Logger.debug("MineV2ViewModel", "set local : " + user.photoUrl)
                        it.photoUrl = user.photoUrl
                    }
                    if (!StringUtils.equalsString(
                            it.getPGCBackground(),
                            user.getPGCBackground()
                        ) && !StringUtils.isEmpty(user.getPGCBackground())
                    ) {
                        Logger.debug("MineV2ViewModel","set local : " + user.getPGCBackground())
                        it.setPGCBackground(user.getPGCBackground())
                    }
                    // Unlike the fields above, website is copied whenever it differs, even when
                    // the local value is empty.
                    if (!StringUtils.equalsString(it.getWebsite(), user.getWebsite())) {
                        Logger.debug("MineV2ViewModel", "set local : " + user.getWebsite())
                        it.setWebsite(user.getWebsite())
                    }
                }
            }

            // Signed-out users always get the local default user, even if an earlier signed-in
            // call set currentUser.
            if (authenticated) {
                currentUser?.let {
                    user = it
                }
            }
            // packCount is always 0 here.
            uiState.emit(
                MineUserInfo(
                    authenticated,
                    user,
                    localStickerCount,
                    localPackCount
                )
            )
        }
    }

    fun getUiState(): MutableStateFlow<MineUserInfo> {
        return uiState
    }

    /**
     * Because equals always returns false, every emitted instance counts as new, so the StateFlow,
     * which drops values equal to its current one, delivers each emission even when the data are
     * unchanged.
     */
    class MineUserInfo(
        val login: Boolean,
        val user: User,
        val stickerCount: Int = 0,
        val packCount: Int = 0
    ) {
        // Never equal, not even to itself.
        override fun equals(other: Any?): Boolean {
            return false
        }

        /**
         * Hashes the same fields that toString prints, even though equality ignores them.
         */
        override fun hashCode(): Int {
            var result = if (login) 1 else 0
            result = 31 * result + user.hashCode()
            result = 31 * result + stickerCount
            result = 31 * result + packCount
            return result
        }

        override fun toString(): String {
            return "MineUserInfo(login=$login, user=$user, stickerCount=$stickerCount, packCount=$packCount)"
        }
    }
}
