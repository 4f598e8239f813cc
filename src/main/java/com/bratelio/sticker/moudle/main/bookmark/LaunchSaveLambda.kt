/*
 * Each call launches a coroutine in scope that runs ValidateTitleContinuation, so onResult
 * receives the favorite-book check later, not before invoke returns.
 */
package com.bratelio.sticker.moudle.main.bookmark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSaveLambda(
    private val scope: CoroutineScope,
    private val title: String?,
    private val onResult: ((Boolean) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        scope.launch { ValidateTitleContinuation(title, onResult).invoke() }
    }
}
