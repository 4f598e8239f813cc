/*
 * Names where a consent form request comes from, with its log label.
 */
package app.consent

enum class ShowType(val label: String, val fromSettings: Boolean) {
    FirstOpen("FirstOpen", false),
    ColdOpen("ColdOpen", false),
    HotOpen("HotOpen", false),
    Setting("Setting", true)
}
