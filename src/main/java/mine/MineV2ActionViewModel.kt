/*
 * Exposes two account actions: sign-out clears the stored API authorization through UserManager,
 * and clearCache erases user data through UserApi.
 */
package mine

import androidx.lifecycle.ViewModel
import com.calrolin.user.UserManager
import app.sticker.api.UserApi

class MineV2ActionViewModel : ViewModel() {
    fun signOut() {
        UserManager.getInstance().clearApiAuthorization()
        UserManager.getInstance().apiAuthorization
    }

    fun clearCache() {
        UserApi.eraseUserData()
    }
}
