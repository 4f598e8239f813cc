/*
 * Listens for one custom broadcast action and calls RemoteConfigGate.uploadAllConfigs when it
 * arrives. registerSupermanReceiver registers a new receiver instance at runtime on whatever
 * context it is given.
 */
package app.debug

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

class SupermanReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action never equals the literal, so such broadcasts do nothing.
        if(TextUtils.equals(intent?.action, "com.bratelio.sticker.superman")){
            RemoteConfigGate.uploadAllConfigs()
        }
    }

    companion object {
        /**
         * A null context skips registration in both branches, because each call goes through the
         * safe-call operator.
         */
        fun registerSupermanReceiver(context: Context?) {
            // From API 34 a runtime receiver must declare whether it is exported
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    context?.registerReceiver(SupermanReceiver(),
                        IntentFilter("com.bratelio.sticker.superman"),
                        Context.RECEIVER_EXPORTED
                    )
                }catch (ex:Exception){
                    // An exception from registration is swallowed here and the function just
                    // returns.
                    return
                }
            }else{
                context?.registerReceiver(SupermanReceiver(),
                    IntentFilter("com.bratelio.sticker.superman"))
            }

        }
    }

}
