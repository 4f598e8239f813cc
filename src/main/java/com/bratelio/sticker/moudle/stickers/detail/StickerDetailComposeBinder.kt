/*
 * Shows one sticker's bookmark panel or comment page in a modal bottom sheet hosted by a
 * ComposeView. The host drives it through three LiveData objects: the sticker id and the tab are
 * copied into Compose state, and a boolean opens or closes the sheet. The sheet draws nothing
 * until the id is non-blank. Likes and bookmarks go through OnlineStickerApi and StickerHelper,
 * and the caller's nullable callbacks report dismissal, likes and finished bookmarks.
 */
package com.bratelio.sticker.moudle.stickers.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.sticker.StickerHelper
import app.sticker.api.OnlineStickerApi
import app.ui.extensions.logPageActions
import com.calrolin.user.UserManager
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.bookmark.bookmarkPanel
import sticker.detail.comment.StickerDetailCommentPage
import theme.StickerAppTheme

class StickerDetailComposeBinder {
    /**
     * Picks the panel the sheet draws; BOOKMARK holds until typeLiveData first emits.
     */
    enum class DetailTab {
        BOOKMARK,
        COMMENT
    }

    companion object {
        /**
         * The opt-in is needed for the Material bottom-sheet APIs used here; callfrom is only
         * handed to the comment page, and each callback is skipped when null.
         */
        @OptIn(ExperimentalMaterialApi::class)
        @JvmStatic
        fun bind(
            lifecycleOwner: LifecycleOwner,
            composeView: ComposeView,
            callfrom:String?,
            typeLiveData: MutableLiveData<DetailTab>,
            stickerIdLiveData: MutableLiveData<String?>,
            showBottomSheetLiveData:MutableLiveData<Boolean>,
            onBookmarkDone:(()->Unit)?,
            onDismissed:(()->Unit)?,
            onLiked:(()->Unit)?
        ) {
            composeView.apply {
                // The composition, with its coroutine scope and sheet state, is disposed once the
                // view tree's lifecycle is destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    StickerAppTheme {
                        // Stays null until stickerIdLiveData emits; while it is null or blank the
                        // sheet content stays empty.
                        var stickerId by remember {
                            mutableStateOf<String?>(null)
                        }
                        var tabType by remember {
                            mutableStateOf(DetailTab.BOOKMARK)
                        }
                        // Like flag shown on the comment page; it is set by the SideEffect lookup
                        // and by onLikeClick.
                        var isliked by remember {
                            mutableStateOf(false)
                        }
                        val scope = rememberCoroutineScope()
                        // With skipHalfExpanded, show() goes straight to the expanded state, so
                        // the sheet is either hidden or fully open.
                        val sheetState = rememberModalBottomSheetState(
                            ModalBottomSheetValue.Hidden,
                            skipHalfExpanded = true
                        )
                        // Keyed on Unit, this runs once when the content enters composition, so
                        // each LiveData gets one observer; LiveData drops the observers when
                        // lifecycleOwner is destroyed.
                        LaunchedEffect(Unit) {
                            stickerIdLiveData.observe(lifecycleOwner) {
                                stickerId = it
                            }
                            typeLiveData.observe(lifecycleOwner) {
                                tabType = it
                            }
                            // true opens and false closes the sheet; the isVisible checks skip a
                            // redundant animation, and show/hide are suspend calls, so they run in
                            // scope.
                            showBottomSheetLiveData.observe(lifecycleOwner) {
                                if (it) {
                                    if (!sheetState.isVisible) {
                                        scope.launch {
                                            sheetState.show()
                                        }
                                    }
                                } else {
                                    if (sheetState.isVisible) {
                                        scope.launch {
                                            sheetState.hide()
                                        }
                                    }
                                }
                            }
                        }

                        // While the sheet is open, Back closes it instead of reaching the host;
                        // runCatching swallows any exception from hide, such as an interrupted
                        // animation.
                        BackHandler(enabled = sheetState.isVisible) {
                            scope.launch { kotlin.runCatching { sheetState.hide() } }
                        }

                        // Refreshes the like state on every recomposition while the sheet is visible
                        SideEffect {
                            // The lookup runs after each composition that finds the sheet visible,
                            // so a new stickerId or tab triggers a fresh read on
                            // Dispatchers.Default; writing isliked only recomposes again if the
                            // value changed.
                            if (sheetState.isVisible) {
                                scope.launch {
                                    isliked = withContext(Dispatchers.Default){
                                        StickerHelper.isLiked(stickerId)
                                    }
                                }
                            }
                        }

                        // Takes an Int that is passed unchanged to likeSticker and setLikeState,
                        // and returns the launched Job.
                        val onLikeClick:(Int)->Job = {
                            scope.launch {
                                // The request carries an OnlineSticker with only its id set.
                                val onlineSticker = OnlineSticker()
                                onlineSticker.id = stickerId
                                // The three calls run in order on Dispatchers.Default: send the
                                // like, store it locally as liked, then read the state back, so
                                // isliked shows what StickerHelper holds rather than an assumed
                                // true.
                                isliked = withContext(Dispatchers.Default){
                                    OnlineStickerApi.likeSticker(onlineSticker,it)
                                    StickerHelper.setLikeState(onlineSticker.id, true,it)
                                    StickerHelper.isLiked(onlineSticker.id)
                                }
                                // Runs only after the background block returns; an exception there
                                // skips both the callback and the log.
                                onLiked?.invoke()
                                logPageActions("Sticker","Detail","Comment","like","Tap")
                            }
                        }

                        // The layout's main content lambda is empty, so only the sheet draws
                        // anything.
                        ModalBottomSheetLayout(
                            sheetContent = {
                                Box(
                                    Modifier.defaultMinSize(
                                        minHeight = 1.dp
                                    ), contentAlignment = Alignment.TopStart
                                ) {
                                    // This check is what makes the stickerId!! reads below hold
                                    // during composition.
                                    if (!stickerId.isNullOrBlank()){
                                        when (tabType) {
                                            DetailTab.COMMENT -> {
                                                // Caps the comment page at 90% of the available
                                                // height.
                                                Box(
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .fillMaxHeight(0.9f),
                                                    contentAlignment = Alignment.TopStart
                                                ) {
                                                    // userId is read from the UserManager singleton at
                                                    // composition time; a reply tap only hides the
                                                    // sheet, and dismissal is forwarded to onDismissed.
                                                    StickerDetailCommentPage(
                                                        stickerId = stickerId!!,
                                                        UserManager.getInstance().userId,
                                                        callfrom = callfrom ,
                                                        isliked = isliked,
                                                        onReplayClick = {
                                                            if (sheetState.isVisible) {
                                                                scope.launch {
                                                                    sheetState.hide()
                                                                }
                                                            }
                                                        },
                                                        onCommentDismissed = {
                                                            onDismissed?.invoke()
                                                        },
                                                        onLikeClick = {onLikeClick.invoke(it)}
                                                    )
                                                }
                                            }
                                            DetailTab.BOOKMARK -> {
                                                // Shares the same 1dp minimum height as the outer
                                                // box.
                                                bookmarkPanel(
                                                    modifier = Modifier.defaultMinSize(
                                                        minHeight = 1.dp
                                                    ),
                                                    stickId = stickerId!!,
                                                    onDone = {
                                                        scope.launch {
                                                            // The sendOperation failure is caught, so the sheet
                                                            // still hides and onBookmarkDone still runs whether
                                                            // or not the request succeeded.
                                                            kotlin.runCatching {
                                                                val onlineSticker = OnlineSticker()
                                                                onlineSticker.id = stickerId!!
                                                                OnlineStickerApi.sendOperation(
                                                                    onlineSticker,
                                                                    OnlineStickerApi.StickerOperation.BOOKMARK
                                                                )
                                                            }
                                                            // Hiding runs before the callback, so onBookmarkDone
                                                            // is only reached after the hide call returns.
                                                            sheetState.hide()
                                                            onBookmarkDone?.invoke()
                                                        }
                                                    },
                                                    onCancel = { scope.launch{
                                                        sheetState.hide()
                                                    } }
                                                )
                                            }
                                        }
                                    }
                                }
                            },
                            sheetState = sheetState, sheetShape = RoundedCornerShape(
                                topStart = 16.dp, topEnd = 16.dp
                            )
                        ) {
                        }
                    }
                }
            }
        }
    }
}
