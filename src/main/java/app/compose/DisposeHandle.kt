/*
 * Adapts a HostBinder to Compose effect cleanup, so disposal releases the binder.
 */
package app.compose

import androidx.compose.runtime.DisposableEffectResult

class DisposeHandle(private val host: HostBinder) : DisposableEffectResult {

    override fun dispose() {
        host.release()
    }
}
