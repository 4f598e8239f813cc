/*
 * Returns a fixed three-part version string that Java can call statically.
 */
package version

object Version {
    @JvmStatic
    fun getVersion(): String {
        return "6.18.0"
    }
}
