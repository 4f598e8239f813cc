/*
 * A DisposableEffectResult whose dispose removes the given observer from the owner's lifecycle, so
 * the observer stops receiving lifecycle events.
 */
package bookmark

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {

    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
