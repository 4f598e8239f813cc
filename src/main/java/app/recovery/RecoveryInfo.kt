package app.recovery

import org.json.JSONObject

/**
 * The app the recovery dialog points to, from the "diversion_app" remote config value (JSON).
 */
class RecoveryInfo(
    val version: Int,
    val coldShowLimit: Int,
    val title: String,
    val message: String,
    val buttonText: String,
    val packageName: String,
    val cancelable: Boolean,
) {
    companion object {
        /**
         * Returns null for a value that is not a JSON object or names no package.
         */
        fun parse(value: String): RecoveryInfo? = try {
            val json = JSONObject(value)
            val packageName = json.optString("packageName")
            if (packageName.isEmpty()) null else RecoveryInfo(
                json.optInt("version"),
                json.optInt("coldShowLimit"),
                json.optString("title"),
                json.optString("message"),
                json.optString("buttonText"),
                packageName,
                json.optBoolean("cancelable", true),
            )
        } catch (e: Exception) {
            null
        }
    }
}
