/*
 * Keeps one content lambda that is shared by every destination AnimatedNavigator creates by
 * default.
 */
package navigation.animated

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object ComposableSingletons {
    // Default destination content that renders nothing
    var EmptyContent: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = { }
}
