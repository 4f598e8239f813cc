/*
 * Navigator whose destinations carry composable content drawn inside an AnimatedVisibilityScope.
 * Navigation and pops go through the NavigatorState's pushWithTransition and popWithTransition, so
 * the affected entries are kept as transitioning in that state. A Compose state records whether
 * the last operation was a pop.
 */
package navigation.animated

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * Navigation's provider registers this navigator under this name, and graph destinations must
 * refer to it by the same name.
 */
@Navigator.Name("animatedComposable")
class AnimatedNavigator : Navigator<AnimatedNavigator.Destination>() {

    class Destination(
        navigator: AnimatedNavigator,
        private val content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
    ) : NavDestination(navigator)

    companion object

    // True while the last operation was a pop, false after a navigate
    private val isPopping: MutableState<Boolean> = mutableStateOf(false)

    override fun navigate(
        entries: List<NavBackStackEntry>,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?,
    ) {
        // Entries are pushed in list order, so the last one in the list ends up on top of the back
        // stack.
        entries.forEach {
            state.pushWithTransition(it)
        }

        isPopping.value = false
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        // Removes popUpTo and every entry above it; savedState is passed through to decide whether
        // their state is saved.
        state.popWithTransition(popUpTo, savedState)
        // Set after the pop completes, so isPopping stays true until the next call to navigate.
        isPopping.value = true
    }

    override fun createDestination(): Destination {
        // Each call returns a new Destination, but all of them share the single EmptyContent
        // lambda.
        return Destination(this, ComposableSingletons.EmptyContent)
    }
}
