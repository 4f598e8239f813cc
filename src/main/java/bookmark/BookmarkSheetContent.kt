/*
 * Builds the bookmark sheet body: a Box capped at 90% of the available height holds a Column with
 * the toolbar, a pager that fills the leftover height, an ad banner, the title and action buttons,
 * and a horizontal sticker row. stickerIds drives both the pager's page count and the row.
 * bookmarkedState and doneState each set a button flag and are also handed to the handler objects
 * built for those buttons, so the same holders feed both what is shown and the actions.
 */
package bookmark

import ac.f_2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.h_2
import app.function.n_2
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModel
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import e0.f1_2
import g0.l1_2
import g0.m_2
import g0.o_2
import ht.n0_2
import kotlin.jvm.internal.Lambda
import v.a0_2

// BookmarkSheetContent：内部容器，组织标题栏、列表和广告
internal class BookmarkSheetContent(
    private val scope: n0_2,
    private val sheetState: f1_2,
    private val flags:Int,
    private val bannerAdViewModel: BannerAdViewModel,
    private val title:String,
    private val isEditable: Boolean,
    private val isShared: Boolean,
    private val lazyListState:a0_2,
    private val stickerIds:List<String>,
    private val viewModel: f_2,
    private val stickerNames:Map<String,String>,
    private val onStickerClick: (String) -> Unit,
    private val bookmarkedState:l1_2<Boolean>,
    private val doneState:l1_2<Boolean>,
    private val isPublic: Boolean,
    private val onTitleChange:(String)->Unit,
    private val pagerState: f1_2,
    private val activity: h_2,
    private val itemWidth: Float
) : Lambda<Unit>(3),n_2<u.j_2,m_2,Int,Unit>{
    /**
     * Forwards all three arguments unchanged to renderContent; the Lambda arity of 3 matches this
     * parameter count.
     */
    override fun invoke(p1: u.j_2, p2: m_2, p3: Int) {
        renderContent(p1, p2, p3)
    }

    fun renderContent(
        scopeParam: u.j_2,
        composer: m_2,
        changed: Int
    ) {
        // The layout is skipped only when changed masked with 0x51 equals 0x10 and composer.i()
        // returns true. For example, changed = 0x12 masks to 0x10 and reaches that check, while
        // 0x11 masks to 0x11 and takes the rendering branch.
        if ((changed and 0x51) == 0x10 && composer.i()) {
            composer.K()
        } else {
            // This guarded o_2.V call is paired with the o_2.U call behind the same check at the
            // end, so the two calls enclose the whole layout.
            if (o_2.K()) {
                o_2.V(
                    -1478877511,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:314)"
                )
            }

            // fillMaxHeight(0.9f) gives, for example, 720dp of an 800dp maximum, and
            // defaultMinSize sets a 1dp default minimum height.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 1.dp)
                    .fillMaxHeight(0.9f)

            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 顶部 Toolbar
                    toolbarPublic(
                        scope = scope,
                        sheetState = sheetState,
                    )
                    // weight(1f) gives this Box whatever height the toolbar, banner, spacers,
                    // buttons and row leave over.
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        // 顶部分页
                        val dsf = stickerIds.size
                        // The page count is the number of sticker ids, so an empty list yields
                        // zero pages; PagerPageContent receives the same ids and names.
                        ac.b_2(
                            pageCount = dsf,
                            pagerState = viewModel,
                            pageContent = PagerPageContent(stickerIds, stickerNames, onStickerClick)
                        )
                    }
                    // 广告
                    ComposeAdBanner(
                        Modifier,
                        scene = "spb1",
                        viewModel = bannerAdViewModel,
                        true
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    // The same holder is also passed as the loading argument of
                    // BookmarkToggleHandler below.
                    val savedFile = bookmarkedState.value
                    // doneState likewise sets isCompleted and is handed to ExistsCheckLauncher
                    // together with the title.
                    val isDone = doneState.value
                    // 标题与操作按钮
                    actionButtonPublic(
                        title = title,
                        isBookmarked = savedFile,
                        isEditable = isEditable,
                        isCompleted = isDone,
                        isShared = isShared,
                        bookmarkToggle = BookmarkToggleHandler(
                            id = title,
                            isBookmarked = isPublic,
                            scope = scope,
                            loading = bookmarkedState,
                            tags = stickerIds,
                            sheetState = sheetState,
                            onSaved = onTitleChange,
                            viewModel = viewModel,
                            hideState = pagerState
                        ),
                        titleChange = TitleChangeHandler(stickerNames, title, activity),
                        existsCheck = ExistsCheckLauncher(scope, title, doneState)

                    )
                    // The row below reuses stickerIds with flags and itemWidth, and its scroll
                    // position lives in the lazyListState passed in by the caller.
                    Spacer(modifier = Modifier.height(20.dp))
                    // 底部列表
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = lazyListState,
                        contentPadding = PaddingValues(horizontal = 8.dp),
                        content = LazyRowContent(stickerIds, scope, viewModel, onStickerClick, flags, stickerNames, itemWidth)
                    )
                }
            }

            if (o_2.K()) {
                o_2.U()
            }
        }
    }

}
