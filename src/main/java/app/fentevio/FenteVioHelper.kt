/*
 * Reads the notification_permission_config value from ConfigLoader and parses it into a
 * FenteVioConfig with Moshi, returning null if anything throws, including a null parse result
 * forced by !!.
 */
package app.fentevio

import app.config.ConfigLoader
import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.make.noti.FenteVioConfig
import com.bratelio.sticker.moudle.make.noti.FenteVioConfigJsonAdapter

object FenteVioHelper {
    fun loadConfig():FenteVioConfig?{
        return  try {
            val json: String = ConfigLoader.getInstance().getConfigValue("notification_permission_config")
            val moshi: Moshi = Moshi.Builder()
                .build()
            FenteVioConfigJsonAdapter(moshi).fromJson(json)!!
        }catch (t:Throwable){
            null
        }
    }
}
