/*
 * Selects which sticker tab endpoint fetchStickers queries.
 */
package app.sticker.api

internal enum class StickerListType {
    SHOW,
    TOP,
    NEW
}
