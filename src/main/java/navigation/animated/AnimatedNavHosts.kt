package navigation.animated

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.rememberNavController

@Composable
fun rememberAnimatedNavHost(
    vararg navigators: Navigator<out NavDestination>,
): NavHostController {
    // Remembered AnimatedNavigator, created once per composition slot. Later recompositions reuse
    // it, keeping its isPopping state.
    val navigator = remember { AnimatedNavigator() }

    // The animated navigator is placed ahead of the caller's navigators.
    return rememberNavController(navigator, *navigators)
}
