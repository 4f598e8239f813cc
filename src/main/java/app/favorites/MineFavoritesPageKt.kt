/*
 * Shows the user's sticker favorites as a two-screen navigation graph: a list of favorites and a
 * detail screen chosen by favorite name. MineFavoritesPage collects the favorites map from
 * FavorViewModel and hosts both routes. FavorContent draws each map entry as a FavorItem, and
 * tapping one navigates to the detail route with the name URI-encoded. The view model refreshes
 * when the host lifecycle resumes and whenever the back stack returns to the list route. The
 * toolbar's add button opens a bookmark dialog and passes a confirmed name to the view model, and
 * its back row finishes the hosting activity.
 */
package app.favorites

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.ripple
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
import app.sticker.api.BookmarkApiHelper
import app.databinding.BookmarkItemBinding
import sticker.bookmark.StickerBookmarkUtils
import app.sticker.StickerHelper
import app.ui.extensions.logPageActions
import app.ui.extensions.setGone
import app.util2.ImageLoader
import com.bratelio.sticker.moudle.main.mine.sticker.MineFavoritesDetailPage
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.launch

/**
 * 详情页参数
 */
private const val NAV_ARG_NAME = "name"
/**
 * FavorContent fills this as "detail/" plus the URI-encoded name, so spaces or slashes in a name
 * stay inside the single {name} path segment.
 */
private val FAVOR_DETAIL_ROUTE = "detail/{$NAV_ARG_NAME}"
/**
 * Default for the name argument, so the detail page gets this string if a route arrives without a
 * name.
 */
private val FAVOR_DETAIL_UNSET = "unset"
private const val NAV_ROUTE_FAVOR = "favor"

/**
 * Hosts the list and detail routes, and both share one FavorViewModel; lifecycleOwner decides
 * which lifecycle's ON_RESUME triggers a refresh.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun MineFavoritesPage(
    fragmentManager: FragmentManager,
    viewModel: FavorViewModel = viewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
) {
    // Recomposes the page each time the view model publishes a new name-to-avatars map.
    val favorites by viewModel.favorites.collectAsState()
    val navController = rememberAnimatedNavController()
    // Reading the back stack entry as state lets the effect below run again after every navigation
    // change.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    LaunchedEffect(Unit) {
        logPageActions("Mine", "Favorite", "Sticker", "Open")
    }
    // Runs on first composition, because the list is the start destination, and again after
    // popBackStack returns from the detail page.
    LaunchedEffect(currentBackStackEntry) {
        if (currentBackStackEntry?.destination?.route == NAV_ROUTE_FAVOR) {
            // 返回列表页时刷新收藏
            viewModel.refresh()
        }
    }
    /**
     * 监听生命周期刷新收藏
     */
    DisposableEffect(lifecycleOwner) {
        // Together with the effect above, the first display may refresh twice, since a newly added
        // observer receives ON_RESUME at once if the owner is already resumed.
        val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves, or when lifecycleOwner changes, stops an
        // old lifecycle from calling refresh on this view model.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    NavHost(navController = navController, startDestination = NAV_ROUTE_FAVOR) {
        composable(NAV_ROUTE_FAVOR) {
            FavorContent(
                fragmentManager = fragmentManager,
                viewModel = viewModel,
                favorites = favorites,
                navController = navController,
            )
        }
        // If the entry has no arguments bundle, the destination draws nothing; otherwise the name
        // is read back as a String.
        composable(
            FAVOR_DETAIL_ROUTE,
            arguments = listOf(
                navArgument(NAV_ARG_NAME) { defaultValue = FAVOR_DETAIL_UNSET }
            )
        ) { backStackEntry ->
            backStackEntry.arguments?.let { arguments ->
                MineFavoritesDetailPage(
                    name = arguments.get(NAV_ARG_NAME) as String,
                    onBack = { navController.popBackStack() }
                )
            }
        }
    }
}

/**
 * The list screen: a toolbar with add and back actions over a lazy list of favorites, with one row
 * per key of favorites.
 */
@Composable
private fun FavorContent(
    fragmentManager: FragmentManager,
    viewModel: FavorViewModel,
    favorites: Map<String, List<String>>,
    navController: NavHostController,
) {
    // Coroutines launched here are cancelled when FavorContent leaves composition.
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            Toolbar(onAdd = {
                scope.launch {
                    // The callback reports whether the dialog was confirmed; only a confirmed name
                    // reaches addFavorite, and a cancelled dialog is only logged.
                    StickerBookmarkUtils.showBookmarkDialog(fragmentManager) { done, name ->
                        if (done) {
                            logPageActions("Mine", "Favorite", "Sticker", "Add", "Done")
                            viewModel.addFavorite(name)
                        } else {
                            logPageActions("Mine", "Favorite", "Sticker", "Add", "Back")
                        }
                    }
                }
            })
        },
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Fetched inside the list content lambda, so it is read again whenever that lambda
            // re-runs; names found here get the animated tag.
            val bookmarkNames = BookmarkApiHelper.getBookmarkNames(true)
            // Keys are copied into a list in the map's iteration order, which sets the row order.
            val entries = favorites.keys.toList()
            items(entries) { name ->
                val avatars = favorites[name]
                // Skips a row if the lookup returns nothing for that key.
                if (avatars != null) {
                    FavorItem(
                        name = name,
                        animated = bookmarkNames.contains(name),
                        avatars = avatars,
                        onClick = {
                            logPageActions("Mine", "Favorite", "Sticker", "Item", "Tap")
                            navController.navigate("detail/${Uri.encode(name)}")
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun Toolbar(onAdd: () -> Unit) {
    // If the context is not an Activity, the back action only logs and closes nothing.
    val activity = LocalContext.current as? Activity
    // composed lets the inset padding use remember and LocalWindowInsets, which pads the bar below
    // the status bar.
    TopAppBar(
        modifier = Modifier.composed {
            // 顶部留出状态栏高度
            padding(
                rememberInsetsPaddingValues(
                    insets = LocalWindowInsets.current.statusBars,
                    applyTop = true,
                )
            )
        },
        backgroundColor = Color.White,
        elevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow and title form one tap target with an unbounded ripple.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = {
                            logPageActions("Mine", "Favorite", "Sticker", "Back")
                            activity?.finish()
                        },
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                // Fixed 7dp gap between the arrow and the title.
                Box(Modifier.width(7.dp))
                Text(
                    text = stringResource(R.string.favorites),
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                )
            }
            // Logs the add tap before handing control to onAdd, which opens the dialog.
            Box(
                modifier = Modifier
                    .clickable {
                        logPageActions("Mine", "Favorite", "Sticker", "Add")
                        onAdd()
                    }
                    .padding(16.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.add_icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(Color.Black),
                )
            }
        }
    }
}

/**
 * Shows an XML row layout through view binding; the update block runs on every recomposition, so
 * it sets the listener, visibility and text each time.
 */
@Composable
private fun FavorItem(
    modifier: Modifier = Modifier,
    name: String,
    animated: Boolean,
    avatars: List<String>,
    onClick: (() -> Unit)? = null,
) {
    AndroidViewBinding(BookmarkItemBinding::inflate) {
        container.setOnClickListener { onClick?.invoke() }
        // With no avatars, the placeholder view replaces the image, and the count shows "0".
        if (avatars.isEmpty()) {
            avatar.setGone(true)
            avatarEmpty.setGone(false)
        } else {
            avatar.setGone(false)
            avatarEmpty.setGone(true)
            // Only the first avatar is used as the thumbnail.
            val url = StickerHelper.getBookmarkThumb(avatars.first())
            // TextUtils.isEmpty treats null and "" alike, so no load starts for either.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadUrlImage(avatar, url)
            }
        }
        // The animated tag is visible only when the name appeared in the bookmark names list.
        ivAnimTag.setGone(!animated)
        tvName.text = name
        // The avatar count fills the string resource's placeholder; for example, three avatars
        // pass "3".
        tvCount.text = AppContext.get().getString(R.string.style_sticker_count, avatars.size.toString())
    }
}
