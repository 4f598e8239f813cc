package app.sticker.mine

/**
 * Declaration order fixes each constant's ordinal and values() order.
 */
internal enum class MineAction {

    DOWNLOAD,

    DIY,

    CREATE,

    UN_ACTIVE
}
