/*
 * Show makes a single remembered HostState the value of LocalConfig for its content. It also binds
 * that state to the current Android view with the enabled and visible flags. The binding is
 * released through DisposeHandle when the view changes or the composable leaves composition.
 */
package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView

/**
 * Composables outside any Show read Config.None from this local.
 */
val LocalConfig = staticCompositionLocalOf<Config> { Config.None }

@Composable
fun Show(
    enabled: Boolean = true,
    visible: Boolean = true,
    content: @Composable () -> Unit
) {

    val currentView = LocalView.current

    // remember keeps one HostState across recompositions, so the bound state and the provided
    // config stay the same object.
    val hostState = remember {
        HostState()
    }

    // Binds the host state to the current view and releases it when the view changes or leaves composition
    DisposableEffect(currentView) {
        val hostBinder = HostBinder(currentView)
        hostBinder.bind(hostState, enabled, visible)
        return@DisposableEffect DisposeHandle(hostBinder)
    }

    CompositionLocalProvider(LocalConfig provides hostState) {
        content.invoke()
    }
}
