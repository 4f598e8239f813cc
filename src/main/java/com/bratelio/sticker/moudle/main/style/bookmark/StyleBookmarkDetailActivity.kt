/*
 * Shows one online bookmark, parsed from the "bookmark_info" intent extra. The screen has a header
 * with the author, sticker count and follower count, a three-column staggered grid of the
 * bookmark's stickers, and an optional banner ad. onCreate parses the bookmark, wires the views
 * and calls refreshData, which reloads the bookmark info and the sticker list; the list callbacks
 * come back through onDataLoadSuccess or onDataLoadFailed on the main thread to fill the adapter
 * and set the footer. Stickers already saved locally are removed from the list after each load and
 * on resume. The add button downloads the listed stickers on an IO thread into a local StickerPack
 * and hands it to StickerPackOps.editPack while a SimulateDownloadDialog shows progress.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.GooglePlayHelper
import app.ads.LocalStickerHelper
import app.ads.PackHelper
import app.ads.WhatsAppHelper
import app.analytics.EventLogger
import app.config.ConfigLoader
import app.databinding.BookmarkDetailBinding
import feed.item.FeedItem
import app.nav.ContentOpener
import app.nav.TrackedActivity
import app.packdetail.DetailListener
import app.sticker.api.BookmarkApiHelper
import app.sticker.dialog.StickerActionDialog
import app.sticker.feed.OnlineStickerVariantItem
import app.ui.extensions.dpToPx
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.setGone
import app.util2.GridSpacingItemDecoration
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.ViewUtils
import ads.AdInfo
import ads.AdWrapper
import app.callback.PackLoadCallback
import app.click.ClickListenerHelper
import com.calrolin.common.data.BaseDataModel
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import okhttp3.Request
import okio.buffer
import okio.sink
import admanager.AdManager
import adconfig.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import adrender.AdImageBinder
import core.AppContext
import aderror.AdError2
import adlistener.AdListener
import app.sticker.home.StickerPackOps
import java.io.File

class StyleBookmarkDetailActivity : TrackedActivity() {
    companion object

    /**
     * Becomes true only after the intent extra has parsed and initViews has run; onResume returns
     * early while it is false so it never reads the lateinit mAdapter or mBookmark before they are
     * set.
     */
    private var bookmarkLoaded = false
    private lateinit var mBinding: BookmarkDetailBinding
    /**
     * Replaced by loadBookmarkData whenever the server returns newer bookmark info, so code that
     * reads it later sees the latest copy.
     */
    private lateinit var mBookmark: OnlineBookmark
    private lateinit var mAdapter: BookmarkStickerAdapter

    /**
     * The order matters: initViews creates mAdapter, so it must run before refreshData reads
     * mAdapter.isEmpty, and bindHeader needs mBookmark to be parsed first. bindClicks runs before
     * parsing, so the back button is wired even on the path that finishes early.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = BookmarkDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        bindClicks()
        // If createModel yields null, the activity finishes and returns before any
        // bookmark-dependent view, ad load or open event is set up.
        mBookmark = BaseDataModel.createModel(
            intent.getStringExtra("bookmark_info"),
            OnlineBookmark::class.java
        )
            ?: run {
                finish()
                return
            }
        bookmarkLoaded = true
        initViews()
        bindHeader()
        // force = true makes loadStickers send a request even though it would otherwise only
        // redraw when the adapter already has items.
        refreshData(if (mAdapter.isEmpty) "FirstIn" else "onResume", loadMore = false, force = true)
        loadAd()
        trackOpen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches WhatsAppHelper here; the report page's result comes through
        // resultLauncher and onResultReturned instead.
        WhatsAppHelper.onWaActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Unregisters the listener that loadAd registered, so a later ad callback does not reach
        // this activity's views.
        AdManager.getInstance().removeAdListener(mSimpleAdListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!bookmarkLoaded) return
        // Stickers saved locally while the user was away are dropped, and the grid redraws only if
        // something was removed.
        if (removeAddedStickers(mAdapter.items2)) {
            mAdapter.refresh()
        }
        // force = false means no request is sent when the adapter still has items;
        // loadBookmarkData inside refreshData still runs on every resume.
        refreshData(if (mAdapter.isEmpty) "FirstIn" else "onResume", loadMore = true, force = false)
    }

    /**
     * Collects the grid's sticker items that have a value. If fewer than 3 are found it returns
     * without feedback, for example with 2 stickers, because buildStickerPack needs at least 3.
     * The retry listener calls add again, which re-reads the adapter.
     */
    private fun add() {
        val addStickers = mAdapter.items2?.filterIsInstance<OnlineStickerVariantItem>()
            ?.filter { it.value != null }
        if (addStickers.isNullOrEmpty()) return
        val toDownloadStickers = addStickers.map { it.value!! }
        if (toDownloadStickers.size < 3) return

        // Runs on lifecycleScope's main dispatcher, so the dialog is shown and its listeners are
        // set before the pack is built on Dispatchers.IO.
        lifecycleScope.launch {
            val dlg = SimulateDownloadDialog.create(
                SimulateDownloadDialog.ItemType.PACK,
                SimulateDownloadDialog.DownloadAction.DOWNLOAD
            )
            dlg.show(supportFragmentManager, "Bookmark")
            dlg.setOnRetryListener {
                dlg.dismissAllowingStateLoss()
                add()
            }
            dlg.setOnCloseListener {}
            dlg.setOnActiveListener {
                finish()
            }
            val time = SystemClock.elapsedRealtime()
            val pack = withContext(Dispatchers.IO) {
                buildStickerPack(mBookmark, toDownloadStickers)
            }
            // Keep the dialog on screen for at least the configured time
            val needDelay = ConfigLoader.getInstance().getBookmarkSimulateDelay()
            val endTime = SystemClock.elapsedRealtime()
            val duration = (endTime - time)
            // Example: with a configured delay of 1500 and a build that took 400 ms, the coroutine
            // waits 1100 ms more; a build of 2000 ms makes delayTime negative and there is no
            // wait.
            val delayTime = needDelay - duration
            if (delayTime > 0) {
                delay(delayTime)
            }
            // A null pack means buildStickerPack caught an error, so the dialog shows failure and
            // its retry goes back through add.
            if (pack == null) {
                dlg.fail()
            } else {
                // The cancel listener shares the pack that was already built, so a second attempt
                // does not download again.
                dlg.setOnCancelActiveListener {
                    sharePack(pack, dlg)
                }
                sharePack(pack, dlg)
            }
        }
    }

    /**
     * Runs on an IO thread. It takes the anim flag of the first sticker and keeps only stickers
     * with the same flag, up to 30. Each file is filesDir/<id>.webp and is reused if present;
     * otherwise it is copied from the image cache or downloaded. The first kept file becomes the
     * tray image. Fewer than 3 kept stickers, or any other throwable, is logged and gives null.
     */
    private fun buildStickerPack(
        pack: OnlineBookmark,
        downloadStickers: List<OnlineSticker>
    ): StickerPack? {
        return try {
            val anim = downloadStickers.first().anim
            val stickers = mutableListOf<Sticker>()
            var trayImagePath: String? = null
            val httpClient = HttpApiHelper.buildClientBuilder().build()
            for (sticker in downloadStickers) {
                // The limit counts kept stickers only, so skipped or failed stickers do not use up
                // any of the 30 places.
                if (stickers.size >= 30) {
                    break
                }
                // Example: if the first sticker has anim 1, any later sticker with anim 0 is
                // skipped, so a pack is never mixed.
                if (sticker.anim != anim) {
                    continue
                }
                val stickerFile = File(AppContext.getContext().filesDir, "${sticker.id}.webp")
                if (!stickerFile.exists()) {
                    // A sticker with a null or blank original URL is skipped rather than failing
                    // the whole pack.
                    val url = sticker.original?.takeIf { it.isNotBlank() } ?: continue
                    val cachedFilePath = ImageLoader.getCachedFileFromUrl(url)
                    if (cachedFilePath == null) {
                        val success = runCatching {
                            val response = httpClient.newCall(
                                Request.Builder().url(url).get().build()
                            ).execute()
                            // Inside runCatching, a null body counts as a failed download. The
                            // status check sits inside use, so the body is closed on a non-success
                            // code too.
                            val body = response.body!!
                            body.use {
                                if (!response.isSuccessful) {
                                    throw RuntimeException("http ${response.code}")
                                }
                                val source = it.source()
                                stickerFile.sink().buffer().use { sink ->
                                    sink.writeAll(source)
                                }
                            }
                            true
                        }.isSuccess
                        if (!success) {
                            // Removes any partly written file, so a later call does not mistake it
                            // for a finished sticker through the exists check.
                            stickerFile.delete()
                            continue
                        }
                    } else {
                        // Overwrite is true, so a file created meanwhile is replaced with the
                        // cached copy.
                        cachedFilePath.copyTo(stickerFile, true)
                    }
                }
                if (trayImagePath == null) {
                    trayImagePath = stickerFile.absolutePath
                }
                // Only the file name is stored, since the file sits in filesDir; the size comes
                // from the file's actual length.
                stickers += Sticker(stickerFile.name, emptyList()).apply {
                    size = stickerFile.length()
                }
            }

            // This is checked after the loop, so a bookmark whose downloads mostly fail ends here
            // and the caller gets null.
            if (stickers.size < 3) {
                throw RuntimeException("pack stickers size < 3")
            }

            // anim == 1 is passed as the pack's animated flag, and a missing author becomes an
            // empty name. The tray image is a PNG copy made from the first kept sticker's file,
            // and the pack is saved with StickerUriHelper before it is returned.
            PackHelper.createPack(
                pack.name,
                pack.authorInfo?.name ?: "",
                anim == 1
            ).apply {
                this.stickers = stickers
                this.trayImageFile = LocalStickerHelper.savePngCopy(File(trayImagePath!!).name)
                StickerUriHelper.savePack(AppContext.getContext(), this)
            }
        } catch (throwable: Throwable) {
            Logger.error("StyleBookmarkDetailActivity", throwable)
            null
        }
    }

    /**
     * Ad callbacks are handled through launchWhenCreated. If the wrapper is null or no holder
     * exists for its render type, nothing is shown and the loading and badge views stay visible.
     * On success the bound ad view is appended to adView.
     */
    private val mSimpleAdListener: AdListener = object : AdListener() {
        override fun onAdLoadSucc(info: AdInfo?, wrapper: AdWrapper?, isRefresh: Boolean) {
            lifecycleScope.launchWhenCreated {
                val adWrapper = wrapper ?: return@launchWhenCreated
                val holder = AdImageBinder.createHolder(
                    mBinding.adView,
                    adWrapper.adInfo.renderType.hashCode()
                ) ?: return@launchWhenCreated
                mBinding.adLoading.setGone(true)
                mBinding.adBadge.setGone(true)
                Logger.debug("StyleBookmarkDetailActivity", "onAdLoadSucc and rander ad")
                holder.bind(adWrapper)
                mBinding.adView.addView(holder.getView())
            }
        }

        // A failed load changes nothing, so the ad container keeps its loading state.
        override fun onAdLoadFailed(info: AdInfo?, isRefresh: Boolean, error: AdError2) {

        }
    }

    /**
     * Registered as a property initializer so that registration happens before the activity is
     * started, which registerForActivityResult requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        onResultReturned(it)
    }

    private fun bindClicks() {
        mBinding.backBtn.setOnClickListener { finish() }
        mBinding.moreBtn.setOnClickListener { showMoreMenu() }
    }

    private fun initViews() {
        mBinding.tvSubscribe.setOnClickListener(
            ClickListenerHelper.createActivityClickListener(this, "BDFollow", ::follow)
        )
        mBinding.addBtn.setOnClickListener {
            onAddClick(it)
        }
        mBinding.avatarLayout.setOnClickListener {
            onAuthorAvatarClick(it)
        }
        mBinding.tvBookmarkTitle.setOnClickListener {
            onAuthorNameClick(it)
        }
        // 20 dp converted to pixels is the scroll distance over which the user mark fades in.
        var headerHeight = 20f.dpToPx()
        mBinding.detailBookmarkList.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with headerHeight 60 px and a scroll offset of 30, alpha is (1 - 30/60)
                // * 0.05 = 0.025. An offset of 0 gives 0, and anything past 60 stays at 0.05.
                val scrolledY = Math.max(0, recyclerView.computeVerticalScrollOffset())
                if (scrolledY > headerHeight) {
                    mBinding.ivUserMark.alpha = 0.05f
                } else {
                    mBinding.ivUserMark.alpha =
                        (1.0f - ((headerHeight - scrolledY) * 1.0f / headerHeight)) * 0.05f
                }
            }
        })
        mAdapter = BookmarkStickerAdapter(
            LayoutInflater.from(this)
        ) { view, item ->
            onStickerClick(view, item)
        }
        // Footer action 1 opens the Play link and logs it, action 2 forces a list reload, and
        // action 3 only logs a show event.
        mAdapter.setListener(object : BaseViewHolder.ViewHolderCallback {
            override fun onFooterAction(action: Int) {
                when (action) {
                    1 -> {
                        GooglePlayHelper.openUrlDefault(
                            this@StyleBookmarkDetailActivity,
                            GooglePlayHelper.getFooterGpLink(),
                            true
                        )
                        EventLogger.logEvent(
                            this@StyleBookmarkDetailActivity, "Footer",
                            EventLogger.params("site", "BookmarkDetail"), "GP"
                        )
                    }

                    2 -> loadStickers(
                        "onMoreShow",
                        loadMore = false,
                        force = true
                    )

                    3 -> EventLogger.logEvent(
                        this@StyleBookmarkDetailActivity, "Footer",
                        EventLogger.params("site", "BookmarkDetail"), "GP", "Show"
                    )
                }
            }

            // Retry forces a new request with loadMore = false, so the items already shown stay
            // and new results are appended.
            override fun onRetry() {
                loadStickers(
                    "OnMoreClick",
                    loadMore = false,
                    force = true
                )
            }
        })
        // The same footer state 2 is set again at the start of every loadStickers request.
        mAdapter.updateFooterState(2)
        mBinding.detailBookmarkList.adapter = mAdapter
        mBinding.detailBookmarkList.layoutManager =
            SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mBinding.detailBookmarkList.addItemDecoration(
            GridSpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.common_20),
                3
            )
        )
        mBinding.swipeContainer.setOnRefreshListener {
            onPullRefresh()
        }
        ViewUtils.setSwipeColors(mBinding.swipeContainer)
    }

    /**
     * Both paths call followUser; its callback redraws the button and count from the updated
     * isFollowed.
     */
    private fun follow() {
        if (mBookmark.isFollowed) {
            mBookmark.followUser {
                showSubscribeStatus()
            }
        } else {
            mBookmark.followUser {
                showSubscribeStatus()
            }
        }
    }

    private fun onAuthorNameClick(view: View) {
        mBookmark.authorInfo?.let {
            ContentOpener.openUserById(this, it.id, "BookmarkDetail")
        }
    }

    private fun onStickerClick(view: View, item: OnlineStickerVariantItem) {
        val sticker = item.value ?: return
        // The URL and large thumbnail are passed ahead, so the detail page has something to show
        // before its own load finishes.
        val data = StickerDetailPreLoadData(
            sticker.url,
            sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
        )
        ContentOpener.openStickerPreload(
            this,
            sticker.id,
            null,
            null,
            data,
            false,
            "BookmarkDetail"
        )
    }

    private fun onAddClick(view: View) {
        // The fast-click guard stops a double tap from opening two dialogs and starting two pack
        // builds.
        if (view.isFastClick()) return
        logPageActions("BookmarkDetail", "Add", "Click")
        add()
    }

    private fun onAuthorAvatarClick(view: View) {
        mBookmark.authorInfo?.let {
            ContentOpener.openUserById(this, it.id, "BookmarkDetail")
        }
    }

    /**
     * connect is called on the dialog before editPack. A cancel or error marks the dialog as
     * failed and onSuccess marks it as successful; the start, progress and complete callbacks
     * leave the dialog unchanged.
     */
    private fun sharePack(pack: StickerPack, dialog: SimulateDownloadDialog) {
        dialog.connect()
        StickerPackOps.editPack(this@StyleBookmarkDetailActivity, pack, object : DetailListener {
            override fun onCancel() {
                dialog.success(false)
            }

            override fun onProgress(progress: Long, total: Long) {
            }

            override fun onError(code: Int, message: String) {
                dialog.success(false)
            }

            override fun onComplete() {
            }

            override fun onStart() {
            }

            override fun onSuccess() {
                dialog.success(true)
            }
        })
    }

    private fun onResultReturned(result: ActivityResult) {
        // Only result code 222 from the launched report page closes this screen, and only while
        // the context is still valid.
        if (result.resultCode == 222) {
            if (!ViewUtils.isContextInvalid(this)) {
                finish()
            }
        }
    }

    private fun loadAd() {
        // The ad container is shown only when the config has an ad group for this key; the
        // listener is registered before loading starts.
        val adGroup = AdConfig.getAdInfo("bdb1")
        if (adGroup != null) {
            mBinding.adContainer.setGone(false)
            AdManager.getInstance().setAdListener(adGroup, mSimpleAdListener)
            AdManager.getInstance().loadAd(adGroup)
        } else {
            mBinding.adContainer.setGone(true)
        }
    }

    /**
     * The header reload and the list reload are independent; neither waits for the other.
     */
    private fun refreshData(from: String, loadMore: Boolean, force: Boolean) {
        loadBookmarkData()
        loadStickers(from, loadMore, force)
    }

    /**
     * A call without force when items are present only redraws the grid. Otherwise a request is
     * sent with this activity's hashCode as its key. loadMore sets the swipe spinner, and on
     * success it makes onDataLoadSuccess replace the list instead of appending.
     */
    private fun loadStickers(from: String, loadMore: Boolean, force: Boolean) {
        if (!force && mAdapter.items2.isNotEmpty()) {
            mAdapter.notifyDataSetChanged()
            return
        }
        mAdapter.updateFooterState(2)
        mBinding.swipeContainer.isRefreshing = loadMore
        val remove = hashCode().toString()
        BookmarkApiHelper.loadOnlineStickers(
            remove,
            from,
            loadMore,
            force,
            mBookmark.id,
            object : PackLoadCallback<OnlineSticker> {
                override fun onLoaded(
                    subscribe: Boolean,
                    hasMore: Boolean,
                    list: MutableList<OnlineSticker>?
                ) {
                    // A null list becomes empty, so onDataLoadSuccess takes its empty branch and
                    // keeps the current items.
                    val wrapperList = list?.map { OnlineStickerVariantItem(it) } ?: emptyList()
                    onDataLoadSuccess(loadMore, hasMore, wrapperList)
                }

                override fun onError(
                    list: MutableList<OnlineSticker>?,
                    errorMsg: String?
                ) {
                    onDataLoadFailed()
                }

                override fun onPreviewLoaded(list: MutableList<OnlineSticker>?) {
                }
            })
    }

    /**
     * Removes, in place, every sticker item whose id is among the locally saved ids. The removal
     * goes through the iterator, so the list can change while it is being walked. Example: with
     * saved ids {a} and a list [a, b], the list becomes [b] and the result is true, so callers
     * know to refresh.
     */
    private fun removeAddedStickers(list: MutableList<FeedItem<*>>): Boolean {
        var hasRemoved = false
        val addedIds = LocalStickerHelper.getLocalStickerIds()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is OnlineStickerVariantItem) {
                val sticker = item.value
                if (addedIds.contains(sticker!!.id)) {
                    hasRemoved = true
                    iterator.remove()
                }
            }
        }
        return hasRemoved
    }

    private fun showMoreMenu() {
        val moreMenuDialog = StickerActionDialog.newInstance()
        moreMenuDialog.setOnReportClick {
            logPageActions("BookmarkDetail", "Report", "Click")
            openReport(mBookmark)
        }
        moreMenuDialog.setOnBlockClick {
            logPageActions("BookmarkDetail", "Block", "Click")
            // Block sends the REPORT collection action for this bookmark and then closes the
            // screen right away, without waiting for the request.
            BookmarkApiHelper.operateOnlineBookmark(mBookmark.id, BookmarkApiHelper.CollectionAction.REPORT)
            finish()
        }
        moreMenuDialog.show(supportFragmentManager, "sticker_menu")
    }

    private fun trackOpen() {
        val portal = intent.getStringExtra("portal")
        val eventInfo = EventLogger.newParams()
            .put("portal", if (StringUtils.isEmpty(portal)) "none" else portal)
            .put("author", mBookmark.authorTypeName)
            .build()
        EventLogger.logEvent(AppContext.getContext(), "BookmarkDetail", eventInfo, "Open")
    }

    /**
     * Called from onCreate and again after each bookmark info reload, so the header always
     * reflects the current mBookmark.
     */
    private fun bindHeader() {
        mBinding.tvBookmarkTitle.text = mBookmark.authorInfo?.name ?: ""
        mBinding.tvStickerCount.text = "${mBookmark.stickerCount}"
        ImageLoader.loadUrlImage(mBinding.avatar, mBookmark.authorInfo?.avatar)
        showSubscribeStatus()
    }

    private fun showSubscribeStatus() {
        // Runs on lifecycleScope's main dispatcher, so it can be called from the followUser
        // callback and from loadBookmarkData.
        lifecycleScope.launch {
            if (mBookmark.isFollowed) {
                mBinding.tvSubscribe.text = getString(R.string.tips_following)
                mBinding.tvSubscribe.isSelected = true
                // When followed, the count shows one more than subscribeCount; for example, 10
                // shows as "11" when followed and "10" otherwise.
                mBinding.tvBookmarkCount.text = "${(mBookmark.subscribeCount + 1)}"
                mBinding.tvSubscribe.setTextColor(Color.parseColor("#333333"))
            } else {
                mBinding.tvSubscribe.text = getString(R.string.user_follow)
                mBinding.tvSubscribe.isSelected = false
                mBinding.tvBookmarkCount.text = "${mBookmark.subscribeCount}"
                mBinding.tvSubscribe.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun openReport(bookmark: OnlineBookmark) {
        resultLauncher.launch(ReportPageActivity.createBookmarkIntent(this, bookmark))
    }

    private fun onPullRefresh() {
        // force and loadMore are both true, so a request always goes out and the current list is
        // replaced when it returns.
        refreshData("onPull", loadMore = true, force = true)
    }

    private fun loadBookmarkData() {
        lifecycleScope.launch {
            val bookmark = withContext(Dispatchers.IO) {
                BookmarkApiHelper.loadOnlineBookmarkInfo(mBookmark.id)
            }
            // A null reply keeps the previous bookmark, but the header is rebound either way.
            if (bookmark != null) {
                mBookmark = bookmark
            }
            bindHeader()
            Logger.debug("StyleBookmarkDetailActivity", "bookmark : $bookmark")
        }
    }

    private fun onDataLoadFailed() {
        // The spinner stops. Footer state 0 is used when the grid is empty and state 3 when items
        // are already shown.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.swipeContainer.isRefreshing = false
            if (mAdapter.isEmpty) {
                mAdapter.updateFooterState(0)
            } else {
                mAdapter.updateFooterState(3)
            }
        }
    }

    private fun onDataLoadSuccess(
        loadMore: Boolean,
        hasMore: Boolean,
        items: List<OnlineStickerVariantItem>
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.swipeContainer.isRefreshing = false
            // An empty result keeps the current items, including on a pull refresh, and only
            // updates the footer.
            if (items.isEmpty()) {
                mAdapter.updateFooterState(if (hasMore) 1 else 5)
                mAdapter.refresh()
                return@launch
            }
            // loadMore = true clears the old items first, so this load replaces the list; false
            // appends to it.
            if (loadMore) {
                mAdapter.clearItems()
            }
            mAdapter.appendItems(items)
            mAdapter.updateFooterState(
                if (hasMore) {
                    1
                } else {
                    5
                }
            )
            // Locally saved stickers are removed after appending, so they never appear even when
            // the server returns them.
            removeAddedStickers(mAdapter.items2)
            mAdapter.refresh()
        }
    }
}
