/*
 * Function object over LazyListScope that adds no items and returns Unit.
 */
package sticker.bookmark

import androidx.compose.foundation.lazy.LazyListScope

private object ReceiverNoopAction : (LazyListScope) -> Unit {
    fun configure(receiver: LazyListScope) = Unit
    override fun invoke(receiver: LazyListScope) = configure(receiver)
}
