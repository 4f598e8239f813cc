package app.sticker.home

import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.StickerTemplate

/**
 * The style part of a sticker template, as a background upload sends it: its text materials
 * (their text, style and place) and how many there are. A template without text gives (0, null).
 */
object TemplateStyleResolver {
    @JvmStatic
    fun resolve(template: StickerTemplate): Pair<Int, StickerTemplate?> {
        val texts = template.materials.filter { it.material == Material.MATERIAL_TEXT }
        return Pair(texts.size, if (texts.isEmpty()) null else StickerTemplate(texts))
    }
}
