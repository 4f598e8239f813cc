/*
 * A ViewModel for a sticker pack detail screen that holds either a local StickerPack or an
 * OnlineStickerPack and reads name, publisher and identifier from whichever is set, with the local
 * pack taking priority. It builds the list of sticker image URIs and loads related packs through a
 * callbackFlow. That flow tries local random packs first, falls back to OnlinePackApi, and pushes
 * each result into relatedLiveData. Sharing reuses a cached share link, otherwise it takes the
 * online pack's link or generates a new one and writes it back. The pack must be set through
 * setStickerPack or onlinePack before these calls, and both share paths dereference onlinePack
 * with !!.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import link.BookmarkLinkHelper
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import deeplink.DeepLink
import dn.LocalStickerPack
import app.analytics.EventLogger
import app.ads.ShareHelper
import app.ads.WhatsAppHelper
import app.util2.UriUtils
import app.util2.CollectionUtils
import app.util2.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose

import logging.Logger
import app.sticker.api.OnlinePackApi
import app.callback.PackLoadCallback
import core.AppContext
import app.config.ConfigLoader
import app.savedstate.StateRestoreHelper
import app.sticker.PackStorage
import app.sticker.ActivityFlags
import vk.PackLoader
import java.io.File

class PackDetailViewModel : ViewModel() {
    companion object

    // 远程包（目前内部状态）
    var onlinePack: OnlineStickerPack? = null
        set(value) {
            // Assigning a valid pack records a flag in AppContext under "pack_<identifier>_valid".
            // onCleared removes that key for whichever pack is held at that time.
            field = value
            value?.let { pack ->
                if (pack.isValid) {
                    AppContext.put("pack_" + pack.identifier + "_valid", true)
                }
            }
        }

    // 本地包
    private var stickerPack: StickerPack? = null

    // 状态恢复
    private var restoredState: Any? = null

    private var pendingState: MutableStateFlow<Any?> = MutableStateFlow(null)
    /**
     * The publisher comes from the local pack, then the online pack's author name, then the
     * current or default user's name.
     */
    private val publisher: String
        get() = stickerPack?.publisher
                ?: onlinePack?.authorInfo?.name
                ?: UserManager.getInstance().getUserOrDefault().name

    /**
     * This value is recomputed on every read, so each access calls PackLoader again with the
     * current query.
     */
    private val randomPacks: List<LocalStickerPack>
        get() {
            // A null query is sent as an empty string, and packs that isAddedToWa reports as added
            // are dropped.
            val packs = PackLoader.loadRandomPacks(3, query ?: "", -1)
            return packs.filter { pack -> !isAddedToWa(pack.identifier) }
        }

    // 相似/相关 stickers 状态
    private var relatedPacksState: MutableStateFlow<PackListState> = MutableStateFlow(
        PackListState.PacksState(
            ArrayList()
        )
    )

    // WA 按钮状态
    private var waStatusState: MutableStateFlow<DetailState.VisibilityFlags> =
        MutableStateFlow(DetailState.VisibilityFlags(false, false, false))

    private var refreshChannel: MutableSharedFlow<Any?> = MutableSharedFlow()
    private var eventChannel: MutableSharedFlow<Any?> = MutableSharedFlow()

    private var relatedPackState: MutableStateFlow<DetailState.StickerListState> =
        MutableStateFlow(DetailState.StickerListState(ArrayList(), false))
    private var waAppChannel: MutableSharedFlow<Boolean> = MutableSharedFlow()

    private var query: String? = null
    var portal: String? = null

    var shareLink: String? = null
        private set
    var shareLinkChannel: MutableSharedFlow<String?> = MutableSharedFlow()
        private set

    private var uiEventChannel: MutableSharedFlow<SimulateDownloadDialog.DialogState> = MutableSharedFlow()
    private var waAppInstalled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private var waCheckChannel: MutableSharedFlow<Boolean> = MutableSharedFlow()

    val relatedLiveData: MutableLiveData<PackListState> =
        MutableLiveData(PackListState.PacksState(ArrayList()))

    // ---------- 数据获取 ----------
    fun getStickerUris(originalSize: Boolean = false): List<Uri> {
        // The local pack takes priority, so the online pack's stickers are read only when
        // stickerPack is null. When neither pack is set, the result is an empty list.
        val list = mutableListOf<Uri>()

        val localPack = stickerPack
        if (localPack != null) {
            //本地包
            val pack = localPack
            for (sticker in pack.stickers) {
                // File names starting with "empty_" are skipped. A null file name is kept, because
                // the safe call yields null, which is not true.
                if (sticker.imageFileName?.startsWith("empty_") != true) {
                    val uri = StickerUriHelper.getStickerAssetUri(
                        pack.getIdentifier(), sticker.imageFileName
                    )
                    list.add(uri)
                }
            }
        } else {
            //远程包
            onlinePack?.let {
                for (sticker in it.stickers) {
                    // originalSize picks the full original URL; otherwise the medium thumbnail URL
                    // is used.
                    val uri = UriUtils.parseUri(
                        if (originalSize)
                            sticker.original
                        else
                            sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                    )
                    list.add(uri)
                }
            }
        }

        // 过滤掉 brand_preset
        val removeList = list.filter { uri -> StringUtils.contains(uri.toString(), "brand_preset") }
        // URIs whose text contains "brand_preset" are removed from either source. For example,
        // five URIs with one match return four.
        list.removeAll(removeList)
        return list
    }


    /**
     * Errors in the flow are swallowed by catch, and every emission overwrites relatedLiveData.
     * After a remote success with local packs present, observers end on WaPacksState, because it
     * is sent after PacksState.
     */
    fun loadRelatedPacks() {
        EventLogger.logEvent("PackDetail", "Load", "Related")
        viewModelScope.launch {
            createRelatedFlow()
                .catch {}
                .collect { relatedLiveData.value = it }
        }
    }

    private fun createRelatedFlow(): Flow<PackListState> = callbackFlow {
        Logger.d("PackDetailViewModel", "internalPackRelated: ")
        Logger.d("PackDetailViewModel", "portal is $portal")
        // For the editor portal, the channel closes with nothing emitted, so relatedLiveData keeps
        // its initial empty PacksState.
        if (StringUtils.equals(portal, "editor")) {
            Logger.d("PackDetailViewModel", "load related cancel  reason: portal is editor")
            channel.close()
            return@callbackFlow
        }

        /**
         * 默认的相关贴纸包数量
         */
        var list: List<LocalStickerPack> = emptyList()
        val count = ConfigLoader.getInstance().getRelatedPackCount()
        if (ActivityFlags.isPackLocalEnabled()) {
            list = randomPacks

            // When local packs are enabled and enough are found, only WaPacksState is sent and no
            // network call is made. For example, with a configured count of 3 and 3 packs
            // returned, the flow ends here.
            if (!CollectionUtils.isEmpty(list) && list.size >= count) {
                trySend(PackListState.WaPacksState(list))
                Logger.d("PackDetailViewModel", "internalPackRelated: waCount = " + list + ".size")
                channel.close()
                return@callbackFlow
            }
        }
        // waCount is zero when local packs are disabled or none were found. It is sent to the API
        // and also decides whether WaPacksState is emitted in the callbacks.
        val waCount = list.size
        Logger.d("PackDetailViewModel", "internalPackRelated: waCount = $waCount")

        // The online identifier is used when present. For a local pack, the raw identifier is used
        // only when the first value from queryPackState is true; otherwise it gets a "local_"
        // prefix. With no pack, the value stays "local_unknown".
        var identifier: String = "local_unknown"
        if (onlinePack != null) {
            identifier = onlinePack!!.identifier
        } else if (stickerPack != null) {
            val storageIdentifier = PackStorage.queryPackState(this@PackDetailViewModel.identifier).first
            identifier =
                if (storageIdentifier) stickerPack!!.identifier
                else "local_" + stickerPack!!.identifier
        }

        // call 回调使用
        var packListener: PackLoadCallback<OnlineStickerPack>? = object : PackLoadCallback<OnlineStickerPack> {
            // Online packs already added are filtered out, then PacksState is sent, followed by
            // the local list when it is non-empty, and the flow completes.
            override fun onSuccess(unlock: Boolean, cache: Boolean, items: MutableList<OnlineStickerPack>) {
                val result = items.filter { p -> !isAddedToWa(p.identifier) }
                trySend(PackListState.PacksState(result))
                if (waCount > 0) {
                    trySend(PackListState.WaPacksState(list))
                }
                Logger.d(
                    "PackDetailViewModel",
                    "internalPackRelated: dataSucceed  remoteSize = " + CollectionUtils.size(result)
                )
                channel.close()
            }

            // On failure, only the local packs (if any) are emitted and no error reaches the
            // collector.
            override fun onFailed(items: MutableList<OnlineStickerPack>?, msg: String?) {
                Logger.d("PackDetailViewModel", "internalPackRelated: onFailed ")
                if (waCount > 0) {
                    trySend(PackListState.WaPacksState(list))
                }
                channel.close()
            }

            // Cache results are ignored, so only the final success or failure produces values.
            override fun onCache(items: MutableList<OnlineStickerPack>) = Unit
        }

        // The request is keyed by this view model's hashCode string, and the other literal
        // arguments are passed as they stand.
        OnlinePackApi.loadPackList(
            this@PackDetailViewModel.hashCode().toString(),
            "OnLoad",
            true,
            false,
            131,
            "",
            identifier,
            waCount.toLong(),
            false,
            packListener
        )

        // awaitClose keeps the flow alive until a callback closes the channel or the collector is
        // cancelled, then clears the local listener reference.
        awaitClose { packListener = null }
    }


    // ---------- 分享逻辑 ----------
    fun sharePack(activity: FragmentActivity, channel: Int) {
        EventLogger.logEvent("Base", "Share", "Pack", "Start")
        // The start time feeds EventLogger.coarseDurationBucket in the success events.
        val begin = System.currentTimeMillis()
        viewModelScope.launch {
            var imagePath: File? = null
            withContext(Dispatchers.IO) {
                // A pack image is generated on IO only for the ins_btn and ins_story_btn channels;
                // other channels pass a null imagePath.
                if (channel == R.id.ins_btn || channel == R.id.ins_story_btn) {
                    imagePath = ShareHelper.genPackImage(
                        this@PackDetailViewModel.name, this@PackDetailViewModel.publisher,
                        getStickerUris()
                    )
                }
            }

            // A non-blank cached link skips link lookup entirely, even if it would fail the
            // DeepLink.isNlLink check.
            val cachedLink = this@PackDetailViewModel.shareLink
            if (!cachedLink.isNullOrBlank()) {
                ShareHelper.sendPack(
                    activity,
                    channel,
                    imagePath,
                    this@PackDetailViewModel.shareLink,
                    onlinePack!!.shortId
                )
                EventLogger.logEventWithParams(
                    "Base",
                    mapOf(
                        "time_used" to
                                EventLogger.coarseDurationBucket(System.currentTimeMillis() - begin),
                        "channel" to ShareHelper.shareChannelName(channel)
                    ),
                    "Share", "Pack", "Succ"
                )
                return@launch
            }

            val shareLink = getOrGenerateShareLink()
            // A null or blank link ends the share silently, with no send and no success event.
            if (shareLink.isNullOrBlank()) {
                return@launch
            }
            EventLogger.logEventWithParams(
                "Base",
                mapOf(
                    "time_used" to
                            EventLogger.coarseDurationBucket(System.currentTimeMillis() - begin),
                    "channel" to ShareHelper.shareChannelName(channel)
                ),
                "Share", "Pack", "Succ"
            )
            ShareHelper.sendPack(activity, channel, imagePath, shareLink, onlinePack!!.shortId)
        }
    }

    /**
     * This removes the validity flag written by the onlinePack setter.
     */
    override fun onCleared() {
        super.onCleared()
        onlinePack?.let {
            AppContext.remove("pack_" + it.identifier + "_valid")
        }
    }

    /**
     * The online pack is saved when set; otherwise the local pack is saved.
     */
    fun saveState(outState: Bundle) {
        StateRestoreHelper.saveState(outState, onlinePack ?: stickerPack)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // The restored value is kept in restoredState only.
        restoredState = StateRestoreHelper.restoreState(savedInstanceState)
    }

    /**
     * Lookup order is the view model's link, then the pack's link, then a newly generated one. A
     * link is reused only when DeepLink.isNlLink accepts it. Returns null when there is no online
     * pack.
     */
    suspend fun getOrGenerateShareLink(): String? {
        if (!shareLink.isNullOrBlank() && DeepLink.isNlLink(shareLink)) {
            return shareLink
        }
        val pack = onlinePack
        if (pack == null) return null

        if (!pack.shareLink.isNullOrBlank() && DeepLink.isNlLink(pack.shareLink)) {
            shareLink = pack.shareLink
            return shareLink
        }

        // Link generation runs on IO. result.second is the link, and result.first controls whether
        // the server is told about it.
        var result = withContext(Dispatchers.IO) {
            BookmarkLinkHelper.generateLink(
                BookmarkLinkHelper.BookmarkLinkType.PACK,
                pack.identifier,
                pack.shortId
            )
        }
        shareLink = result.second
        onlinePack?.apply {
            // The elvis keeps an existing pack link. For example, if the pack already holds a link
            // that isNlLink rejected, it keeps that link while the view model holds the new one.
            this.shareLink = this.shareLink ?: this@PackDetailViewModel.shareLink
        }
        // The new link is emitted on Main, so shareLinkChannel collectors receive it even when it
        // is null.
        withContext(Dispatchers.Main) { shareLinkChannel.emit(shareLink) }

        if (result.first && !onlinePack?.shareLink.isNullOrBlank()) {
            OnlinePackApi.updatePackShareLink(onlinePack)
        }
        return result.second
    }

    /**
     * This works like getOrGenerateShareLink but runs generation on the caller's thread and emits
     * nothing on shareLinkChannel.
     */
    fun resolveShareLink(): String? {
        if (!shareLink.isNullOrBlank() && DeepLink.isNlLink(shareLink)) {
            return shareLink
        }
        val pack = onlinePack ?: return null
        if (!pack.shareLink.isNullOrBlank() && DeepLink.isNlLink(pack.shareLink)) {
            shareLink = pack.shareLink
            return shareLink
        }

        val result =
            BookmarkLinkHelper.generateLink(
                BookmarkLinkHelper.BookmarkLinkType.PACK,
                pack.identifier,
                pack.shortId
            )
        shareLink = result.second
        onlinePack?.apply {
            this.shareLink = this.shareLink ?: this@PackDetailViewModel.shareLink
        }

        if (result.first && !onlinePack?.shareLink.isNullOrBlank()) {
            OnlinePackApi.updatePackShareLink(onlinePack)
        }
        return result.second
    }

    /**
     * The local pack's name takes priority, and an empty string is the fallback.
     */
    private val name: String
        get() = stickerPack?.name
                ?: onlinePack?.name
                ?: ""

    private val identifier: String
        get() = stickerPack?.identifier
                ?: onlinePack?.identifier
                ?: ""

    fun getStickerPack(): StickerPack? = this@PackDetailViewModel.stickerPack

    /**
     * A null identifier falls back to this screen's identifier. The result is true only when the
     * second value from queryPackState is exactly true.
     */
    private fun isAddedToWa(identifier: String?): Boolean {
        val id = identifier ?: this@PackDetailViewModel.identifier
        return PackStorage.queryPackState(id).second == true
    }

    fun getTelegramName(): String? = onlinePack?.telegramName

    fun setStickerPack(stickerPack: StickerPack?) {
        this.stickerPack = stickerPack
    }

    fun getWaAppInstalled(): MutableStateFlow<Boolean> = waAppInstalled
    /**
     * The installed check runs on IO with the argument true, and its result replaces
     * waAppInstalled's value on the main scope.
     */
    fun recheckWaAppStatus() {
        viewModelScope.launch {
            waAppInstalled.value = withContext(Dispatchers.IO) {
                WhatsAppHelper.isWaAppInstalled(true)
            }
        }
    }

    fun setQuery(query: String?) {
        this.query = query
    }

}
