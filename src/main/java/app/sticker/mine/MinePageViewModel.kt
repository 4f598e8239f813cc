/*
 * Holds the page's pack count, local-sticker count and user fields as state flows that the UI can
 * observe. Calling fetch first reads both counts on the IO dispatcher and publishes them. It then
 * loads the user record and pushes each field into its flow. Until fetch completes, the flows hold
 * their initial defaults.
 */
package app.sticker.mine

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.LocalStickerHelper
import app.ads.PackHelper
import com.calrolin.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MinePageViewModel : ViewModel() {

    val packCount: MutableStateFlow<Int> = MutableStateFlow(0)
    val favCount: MutableStateFlow<Int> = MutableStateFlow(0)
    val nameFlow: MutableStateFlow<String> = MutableStateFlow("")
    val websiteFlow: MutableStateFlow<String> = MutableStateFlow("")
    val photoUrlFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    val pgcBackgroundFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * Seeded from the current authentication state, so a read before fetch already has a value,
     * and fetch refreshes it.
     */
    val vipFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(UserManager.getInstance().isAuthenticated)

    fun fetch() {
        viewModelScope.launch {
            // Any failure while counting resets both counters to zero
            val counters = withContext(Dispatchers.IO) {
                try {
                    val packCount = PackHelper.getPackCount()
                    val localCount = LocalStickerHelper.getLocalStickerCount()
                    packCount to localCount
                } catch (e: Throwable) {
                    0 to 0
                }
            }
            packCount.value = counters.first
            favCount.value = counters.second

            // Runs only after the counts are published, so observers can briefly see new counts
            // next to old user fields. Unlike the counting block, this lookup has no catch.
            val user = withContext(Dispatchers.IO) {
                UserManager.getInstance().userOrDefault
            }
            photoUrlFlow.value = user.photoUrl
            pgcBackgroundFlow.value = user.pgcBackground
            // TextUtils.isEmpty is true for both null and "", so this flow ends up holding an
            // empty string rather than null.
            nameFlow.value = if (TextUtils.isEmpty(user.name)) "" else user.name
            websiteFlow.value = if (TextUtils.isEmpty(user.website)) "" else user.website
            vipFlow.value = UserManager.getInstance().isAuthenticated
        }
    }
}
