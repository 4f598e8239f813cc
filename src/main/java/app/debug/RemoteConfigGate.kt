/*
 * Reads Firebase Remote Config values and, once a test mode has been verified, lets a content
 * provider override them for each key. Each getter sanitizes the key and calls isEnabled, which
 * runs verifyTestMode only until a result is cached. It then either reads FirebaseRemoteConfig
 * directly or queries the provider, falling back to the config when no row comes back.
 * Verification asks the provider whether test mode is on, then runs an RSA challenge with a fresh
 * key pair, and keeps the true or false result for the process lifetime. The getCached getters
 * return only provider values, and uploadAllConfigs sends every current config value to the
 * provider as JSON.
 */
package app.debug

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import core.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telegramsticker.tgsticker.R
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue as RemoteValue

object RemoteConfigGate {
    /**
     * Every provider query and the insert use this one URI. The typed lookups pass the key as the
     * selection, with the key and this package name as selection arguments.
     */
    private const val URI_CONFIG = "content://com.bratelio.sticker.superman.provider/config"
    private const val KEY_SUPER_TEST_MODE = "super_test_mode"
    private const val KEY_SUPER_TEST_SECURITY = "super_test_security"

    // 测试模式校验结果缓存
    private var testMode: Boolean? = null
    private val securityTag = "SuperManSecurity"

    // app context 初始化
    private val appContext by lazy { AppContext.getContext() }

    private fun sanitizeKey(key: String): String {
        // Replaces each character other than a letter, digit or underscore, and also a leading
        // digit, with an underscore, so "1a-b" becomes "_a_b". The mapping is logged on every
        // call, even when nothing changed.
        return key.replace(Regex("[^a-zA-Z0-9_]|^[0-9]"), "_").also {
            Logger.log("SUPER_MAN_FIX", "Fix Key \"$key\" -> \"$it\"")
        }
    }

    private fun queryBoolean(context: Context, config: FirebaseRemoteConfig, key: String): Boolean {
        // The provider overrides only when it returns a row; a null or empty cursor falls back to
        // config.getBoolean. Only the first column of the first row is read, and parseBoolean
        // treats anything except "true" (in any case) as false.
        return context.contentResolver.query(Uri.parse(URI_CONFIG), null, key, arrayOf(key, context.packageName), null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    java.lang.Boolean.parseBoolean(cursor.getString(0))
                } else null
            } ?: config.getBoolean(key)
    }

    private fun queryLong(context: Context, config: FirebaseRemoteConfig, key: String): Long {
        return context.contentResolver.query(Uri.parse(URI_CONFIG), null, key, arrayOf(key, context.packageName), null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // A non-numeric provider string throws NumberFormatException here, and that
                    // exception reaches the caller of getLong.
                    cursor.getString(0).toLong()
                } else null
            } ?: config.getLong(key)
    }

    private fun queryString(context: Context, config: FirebaseRemoteConfig, key: String): String? {
        // Unlike the other two helpers, use runs on the possibly null cursor, so the null check
        // and the config fallback both sit inside the block.
        return context.contentResolver.query(Uri.parse(URI_CONFIG), null, key, arrayOf(key, context.packageName), null)
            .use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(0)
                } else config.getString(key)
            }
    }

    /**
     * 是否处于测试模式。为 true 时,远程配置值优先从 ContentProvider 查询。
     */
    fun isEnabled(): Boolean {
        // The first call runs verifyTestMode; later calls return the cached result without
        // touching the provider.
        return testMode ?: verifyTestMode()
    }

    /**
     * Sanitizes the key first, so the config and the provider both see the same fixed name. With
     * test mode off, the provider is never queried.
     */
    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean {
        val fixKey = sanitizeKey(key)
        if (isEnabled().not()) {
            return config.getBoolean(fixKey)
        }
        return queryBoolean(appContext, config, fixKey)
    }

    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String): Long {
        val fixKey = sanitizeKey(key)
        if (isEnabled().not()) {
            return config.getLong(fixKey)
        }
        return queryLong(appContext, config, fixKey)
    }

    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String? {
        val fixKey = sanitizeKey(key)
        if (isEnabled().not()) {
            return config.getString(fixKey)
        }
        return queryString(appContext, config, fixKey)
    }

    /**
     * 仅从 ContentProvider 查询,未处于测试模式时返回 null
     */
    @JvmStatic
    fun getCachedBoolean(key: String): Boolean? {
        // These getters skip sanitizeKey and pass the key unchanged. They return null both when
        // test mode is off and when the provider has no row.
        if (isEnabled().not()) {
            return null
        }
        val value = appContext.queryRawValue(key) ?: return null
        // Kotlin toBoolean gives true only for "true" ignoring case, so any other stored text
        // reads as false rather than null.
        return value.toBoolean()
    }

    @JvmStatic
    fun getCachedLong(key: String): Long? {
        if (isEnabled().not()) {
            return null
        }
        val value = appContext.queryRawValue(key) ?: return null
        // Throws NumberFormatException if the stored text is not a valid long.
        return value.toLong()
    }

    @JvmStatic
    fun getCachedString(key: String): String? {
        if (isEnabled().not()) {
            return null
        }
        return appContext.queryRawValue(key)
    }

    private fun Context.queryRawValue(key: String): String? {
        // Same query shape as the typed helpers, but with no config fallback.
        return contentResolver.query(Uri.parse(URI_CONFIG), null, key, arrayOf(key, packageName), null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(0)
                } else null
            }
    }

    /**
     * 校验测试模式:通过 ContentProvider 完成 RSA 加密握手,结果会被缓存
     */
    @Synchronized
    fun verifyTestMode(): Boolean {
        // Synchronized, and it rechecks testMode inside, so concurrent first calls run the
        // handshake once. Every failure path caches false, so a failed check is not retried.
        try {
            return testMode ?: run {
                val context = AppContext.getContext() ?: run {
                    testMode = false
                    return false
                }
                // step1 检查测试模式
                val enable = context.contentResolver.query(Uri.parse(URI_CONFIG), null, KEY_SUPER_TEST_MODE, null, null)
                    ?.use { cursor ->
                        cursor.moveToFirst()
                    } ?: run {
                    // A null cursor, for example when no provider answers the URI, caches test
                    // mode as off.
                    testMode = false
                    return false
                }
                // enable is true when the test-mode query returned at least one row; the row's
                // content is not read.
                if (enable.not()) {
                    testMode = false
                    return false
                }
                // step2 发送安全加密验证
                val plainString = "SuperMan:${System.currentTimeMillis()}"
                if (TextUtils.isEmpty(plainString)) {
                    testMode = false
                    return false
                }
                // A fresh RSA pair is made for each check: first is the PKCS#8 private key, second
                // the X.509 public key.
                val keys = RsaCrypto.generateKeyPair() ?: run {
                    testMode = false
                    return false
                }
                // The new public key is encrypted with the bundled raw key and sent Base64-encoded
                // alongside the timestamped plain string. The reply is then expected to decrypt
                // under the new private key.
                val encryptByte = RsaCrypto.encryptWithRawKey(R.raw.public_key, keys.second)
                val base64Code = context.contentResolver.query(
                    Uri.parse(URI_CONFIG), null, KEY_SUPER_TEST_SECURITY, arrayOf(plainString, RsaCrypto.encodeBase64(encryptByte)), null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        cursor.getString(0)
                    } else null
                } ?: run {
                    testMode = false
                    return false
                }
                if (TextUtils.isEmpty(base64Code)) {
                    testMode = false
                    return false
                }
                val secretByte = RsaCrypto.decodeBase64(base64Code)
                val decryptResult = RsaCrypto.decryptRsa(keys.first, secretByte) ?: run {
                    testMode = false
                    return false
                }
                // Test mode is enabled only when the reply decrypts to exactly the same
                // plainString, including its millisecond timestamp.
                if (TextUtils.equals(String(decryptResult), plainString).not()) {
                    testMode = false
                    return false
                }
                return true.also {
                    testMode = it
                    // The receiver is registered only on success, and because the result is then
                    // cached, this runs at most once per process.
                    SupermanReceiver.registerSupermanReceiver(AppContext.getContext())
                }
            }
        } catch (e: Exception) {
            // Any exception thrown during the handshake also caches false.
            testMode = false
            e.printStackTrace()
            return false
        }
    }

    fun showDebugDialog(fragmentManager: FragmentManager) {
        // The dialog is shown only in verified test mode; the tag names the fragment in the given
        // manager.
        if (!isEnabled()) return
        RemoteConfigDebugFragment().also {
            val dialog = it
            dialog.show(fragmentManager, "CurrentRCDialogFragment")
        }
    }

    fun uploadAllConfigs() {
        val array = JSONArray()
        // Runs whether or not test mode is on; each entry of getAll becomes one JSON object
        // holding its key and value.
        val map = FirebaseRemoteConfig.getInstance().all
        for ((key, value) in map) {
            val jsonObject = value.asJsonObject(key)
            array.put(jsonObject)
        }
        // 上报这些属性
        AppContext.getContext().contentResolver.insert(Uri.parse(URI_CONFIG), ContentValues().apply {
            put("pkgName", AppContext.getContext().packageName)
            put("all_rc", array.toString())
        })
    }

    private fun RemoteValue.asJsonObject(realKey: String): JSONObject {
        val root = JSONObject()
        val value = JSONObject()
        // Each conversion is wrapped in runCatching because a value may not parse as that type. A
        // failed asBoolean becomes false, while a failed number or string becomes null, and
        // JSONObject.put with null leaves that field out.
        value.put("asBool", runCatching { asBoolean() }.getOrNull() ?: false)
        value.put("asDouble", runCatching { asDouble() }.getOrNull())
        value.put("asLong", runCatching { asLong() }.getOrNull())
        value.put("asString", runCatching { asString() }.getOrNull())
        value.put("source", getSource())
        root.put("key", realKey)
        root.put("value", value)
        return root
    }
}
