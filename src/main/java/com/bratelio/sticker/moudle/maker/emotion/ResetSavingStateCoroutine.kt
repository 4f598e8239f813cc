/*
 * Finishes a save by making the fragment reload its emotions, passing true.
 */
package com.bratelio.sticker.moudle.maker.emotion

internal suspend fun ResetSavingStateCoroutine(
    fragment: EmotionEditorFragment
){
    fragment.reloadEmotions(true)
}
