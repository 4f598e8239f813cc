package dn

/** A sticker pack found on the device outside the app (WhatsApp's own stickers), offered for import on the pack page. */
data class LocalStickerPack(
    val identifier: String,
    val name: String,
    val publisher: String,
    val stickers: List<LocalSticker>,
)

/** One sticker file of a [LocalStickerPack]: its uri and its path on the device. */
data class LocalSticker(val uri: String, val path: String)
