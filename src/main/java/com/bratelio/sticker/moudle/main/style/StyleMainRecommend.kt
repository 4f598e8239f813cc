/*
 * Parses the main-recommend JSON from AppConfig into a Config tree of optional key and child. Any
 * exception while parsing yields an empty Config instead.
 */
package com.bratelio.sticker.moudle.main.style

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import app.config.AppConfig

object StyleMainRecommend {

    @Keep
    data class Config(
        private val key: String? = null,
        val child: Config? = null,
    ) {
        /**
         * Matches only when tab equals key. A null key never matches, because tab is non-null.
         */
        fun isSelectKey(tab: String): Boolean = TextUtils.equals(tab, key)
    }

    @JvmStatic
    fun loadConfig(): Config {
        val config = AppConfig.getInstance().getMainRecommendConf()
        return try {
            Gson().fromJson(config, Config::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Config()
        }
    }
}
