/*
 * Reads the stored emotion sticker paths and returns them in random order in a new ArrayList.
 */
package com.bratelio.sticker.moudle.maker.emotion

import app.store.Prefs
import java.util.ArrayList

internal suspend fun RingPreviewPathsLoader(): ArrayList<String> {
    return ArrayList(
        Prefs.getInstance().getStringArray("EmotionStickerKey")
            .toMutableList()
            .shuffled()
    )
}
