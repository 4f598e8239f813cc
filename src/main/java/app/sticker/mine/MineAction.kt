/*
 * Names four cases, DOWNLOAD, DIY, CREATE and UN_ACTIVE, with no data attached.
 */
package app.sticker.mine

enum class MineAction {

    DOWNLOAD,

    DIY,

    CREATE,

    UN_ACTIVE
}
