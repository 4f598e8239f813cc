/*
 * Parses the editor-choice header config once, on first access to config.
 */
package app.sticker.fragment

import app.config.ConfigLoader
import com.bratelio.sticker.moudle.tag.TagConfig

object TagConfigHolder {
    val config: TagConfig by lazy {
        parseConfig(ConfigLoader.getInstance().editorChoiceHeaderConfig)
    }
}
