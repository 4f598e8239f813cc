/*
 * Shows the user's favorite sticker collections as a list, plus a detail view for one collection,
 * using a navigation host inside the page. MineFavoritesPage collects the view model's favorites
 * map as state and passes it to FavorContent. FavorContent draws the toolbar and a lazy list of
 * FavorItem rows, each built from an inflated view binding. The add button opens AddFavoriteDialog
 * and forwards a confirmed name to vm.addFavorite, while tapping a row navigates to
 * "detail/<encoded name>". Favorites are reloaded whenever the list route becomes current and on
 * each ON_RESUME of the lifecycle owner.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import core.AppContext
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.telegramsticker.tgsticker.R
import databinding.ItemMineFavoriteBinding
import dialog.AddFavoriteDialog
import favor.FavoriteStore
import image.loadImage
import kotlinx.coroutines.launch
import net.toImageUrl
import tracking.EventTracker
import utils.setGone

@Composable
private fun Toolbar(
    onAdd: () -> Unit
) {
    // The safe cast yields null when the context is not an Activity, and then the back tap only
    // records the event.
    val activity = LocalContext.current as? Activity
    TopAppBar(
        // Keep the toolbar below the status bar
        modifier = Modifier.composed {
            // composed is needed because rememberInsetsPaddingValues is composable and cannot be
            // called in a plain modifier chain, and applyTop pads only the top edge by the status
            // bar height.
            padding(
                rememberInsetsPaddingValues(
                    insets = LocalWindowInsets.current.statusBars,
                    applyTop = true
                )
            )
        },
        backgroundColor = Color.White,
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back finishes the whole activity rather than popping the navigation stack, and this
            // toolbar only appears on the "favor" route.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false),
                        onClick = {
                            EventTracker.track("Mine", "Favorite", "Sticker", "Back")
                            activity?.finish()
                        }
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(
                    text = stringResource(R.string.favorites),
                    color = Color(0xFF333333),
                    fontSize = 18.sp
                )
            }
            // The tap is tracked first, then onAdd runs, so the caller decides what adding means.
            Box(
                modifier = Modifier
                    .clickable {
                        EventTracker.track("Mine", "Favorite", "Sticker", "Add")
                        onAdd()
                    }
                    .padding(16.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.add_icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(Color.Black)
                )
            }
        }
    }
}

@Composable
private fun FavorContent(
    manager: FragmentManager,
    vm: FavorViewModel,
    favors: Map<String, List<String>>,
    navController: NavHostController
) {
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            Toolbar {
                // The dialog result is split on done: only a confirmed dialog adds a favorite,
                // using the name it returns, and a cancelled one is only tracked.
                scope.launch {
                    AddFavoriteDialog.show(manager) { done, name ->
                        if (done) {
                            EventTracker.track("Mine", "Favorite", "Sticker", "Add", "Done")
                            vm.addFavorite(name)
                        } else {
                            EventTracker.track("Mine", "Favorite", "Sticker", "Add", "Back")
                        }
                    }
                }
            }
        }
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // The animated-name set is fetched once per list build, and each row then checks
            // membership to set its animated tag.
            val animatedNames = FavoriteStore.animatedNames(true)
            // Rows follow the key iteration order of the favorites map, so the list order is
            // whatever order the map gives.
            val names = favors.keys.toList()
            items(names) { name ->
                val avatars = favors[name]
                if (avatars != null) {
                    // The name is passed through Uri.encode so that a name like "a/b c" stays a
                    // single path segment that matches "detail/{name}".
                    FavorItem(
                        name = name,
                        animated = animatedNames.contains(name),
                        avatars = avatars,
                        onClick = {
                            EventTracker.track("Mine", "Favorite", "Sticker", "Item", "Tap")
                            navController.navigate("detail/${Uri.encode(name)}")
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun FavorItem(
    modifier: Modifier = Modifier,
    name: String,
    animated: Boolean,
    avatars: List<String>,
    onClick: (() -> Unit)? = null
) {
    // The factory inflates the binding once, and update runs again with each new set of
    // parameters. Every branch therefore sets both avatar visibilities, the tag, the name and the
    // count text, so no earlier row's state carries over. The count text formats avatars.size, so
    // an empty collection shows 0.
    AndroidViewBinding(
        factory = { inflater, parent, attachToRoot ->
            ItemMineFavoriteBinding.inflate(inflater, parent, attachToRoot)
        },
        update = {
            container.setOnClickListener {
                onClick?.invoke()
            }
            // Show the placeholder icon while the favorite has no stickers
            if (avatars.isEmpty()) {
                avatar.setGone(true)
                avatarEmpty.setGone(false)
            } else {
                avatar.setGone(false)
                avatarEmpty.setGone(true)
                // Only the first sticker is used as the cover. For ["x","y"], x's URL is loaded.
                // If that URL is empty, nothing is loaded and the image view keeps whatever it
                // showed before.
                val url = avatars.first().toImageUrl()
                if (!TextUtils.isEmpty(url)) {
                    avatar.loadImage(url)
                }
            }
            ivAnimTag.setGone(!animated)
            tvName.text = name
            tvCount.text =
                AppContext.get().getString(R.string.style_sticker_count, avatars.size.toString())
        }
    )
}

@Composable
fun MineFavoritesPage(
    fragmentManager: FragmentManager, vm: FavorViewModel = viewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current) {
    // Each new map emitted by vm.favorites recomposes the "favor" destination with the updated
    // data.
    val favors by vm.favorites.collectAsState()
    val navController = rememberAnimatedNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Keyed on Unit, so the open event is tracked once each time the page enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        EventTracker.track("Mine", "Favorite", "Sticker", "Open")
    }
    // Keyed on the current back stack entry, so favorites reload on first display and again when
    // popping back from a detail page, which picks up changes made there.
    LaunchedEffect(navBackStackEntry) {
        if (navBackStackEntry?.destination?.route == "favor") {
            vm.loadFavorites()
        }
    }
    // When lifecycleOwner changes, onDispose removes the observer from the old owner before one is
    // added to the new owner. Resuming can coincide with the route-triggered load, so
    // loadFavorites may run twice in a row.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                vm.loadFavorites()
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // The "favor" list is the start destination, and the detail route is stacked above it.
    NavHost(navController, startDestination = "favor") {
        composable(route = "favor") {
            FavorContent(
                manager = fragmentManager,
                vm = vm,
                favors = favors,
                navController = navController)
        }
        // If the name argument is missing, the default "unset" is used, and the value is read back
        // as a String.
        composable(
            route = "detail/{name}",
            arguments = listOf(
                navArgument("name") {
                    defaultValue = "unset"
                }
            )
        ) { backStackEntry ->
            val arguments = backStackEntry.arguments
            // Null arguments render an empty destination, and the detail page's back action pops
            // to the list, which triggers a reload.
            if (arguments != null) {
                MineFavoritesDetailPage(
                    name = arguments.get("name") as String,
                    onClickBack = {
                        navController.popBackStack()
                    }
                )
            }
        }
    }
}
