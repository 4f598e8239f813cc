package utils

import android.os.Build

object VersionUtils {
    /** From Android 10 (API 29) apps write shared media through MediaStore, without the storage permission. */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
