/*
 * Lists the three pack list modes; each label tags logged events.
 */
package app.sticker.mine

enum class PackType(val label: String) {
    DOWNLOAD("download"),
    CREATE("create"),
    UN_ACTIVE("unactive"),
}
