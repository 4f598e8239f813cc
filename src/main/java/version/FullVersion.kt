/*
 * Returns a fixed four-part version string that Java can call statically.
 */
package version

object FullVersion {
    @JvmStatic
    fun getFullVersion(): String {
        return "6.18.0.0"
    }
}
