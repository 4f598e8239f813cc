/*
 * Holds a process-wide flag that markInitialized switches to true.
 */
package app.flags

object AppFlags {
    private val className: String = AppFlags::class.java.canonicalName
    private var initialized: Boolean = false

    @JvmStatic
    fun markInitialized() {
        initialized = true
    }
}
