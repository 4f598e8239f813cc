/*
 * Loads one category of locally stored stickers, chosen by the page type given at construction,
 * and exposes it as a shuffled list of UI items plus a loading flag. fetch reads a name array from
 * Prefs on the IO dispatcher and adjusts it for the page type. It keeps only names whose .webp
 * file exists, then emits the resulting list. The loading flag is set before this work and cleared
 * afterwards.
 */
package app.sticker.mine

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.LocalStickerHelper
import app.ads.PackBoxHelper
import app.store.Prefs
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import config.ConfigArrays
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppContext

class MineStickerViewModel(private val mineStickerPageType: MineAction) : ViewModel() {

    private val stickers = MutableStateFlow<MutableList<MineDownloadStickerUIData>>(mutableListOf())
    private val loadingState = MutableStateFlow(false)

    fun fetch() {
        viewModelScope.launch {
            try {
                loadingState.emit(true)
                stickers.emit(
                    withContext(Dispatchers.IO) {
                        val tempList = mutableListOf<MineDownloadStickerUIData>()
                        // The page type picks the Prefs key: DOWNLOAD and UN_ACTIVE share the
                        // online download list, CREATE reads the created stickers, and any other
                        // type reads the online DIY list.
                        val name = when(mineStickerPageType){
                            MineAction.DOWNLOAD,
                            MineAction.UN_ACTIVE -> "OnlineStickersDownloaded"
                            MineAction.CREATE -> "CreateStickerKey"
                            else -> "OnlineDIYDownloaded"
                        }
                        val mutableList = Prefs.getInstance().getArray(name).toMutableList()

                        // Order matters here: online DIY ids are removed first and the
                        // "download_wa_sticker_names" entries are appended afterwards, so the
                        // appended names are not checked against those ids.
                        if(mineStickerPageType == MineAction.DOWNLOAD){
                            //在线下载sticker，需要过滤掉在线diy图片
                            val onlineDiyIds = LocalStickerHelper.getOnlineDiyIds()
                            mutableList.removeAll(onlineDiyIds)
                            mutableList.addAll(Prefs.getInstance().getArray("download_wa_sticker_names").toMutableList())

                            //全部 sticker list 中没有 包含 empty 的图片就补一下
                            if(mutableList.none { it.contains("empty") }){
                                mutableList.addAll(0,ConfigArrays.defaultStickers.map { it.replace(".webp","") })
                            }
                        }else if(mineStickerPageType == MineAction.UN_ACTIVE){
                            //过滤掉已经加入 box 的贴纸
                            mutableList.filter {
                                !PackBoxHelper.isStickerBoxed("$it.webp")
                            }.let {
                                mutableList.clear()
                                mutableList.addAll(it)
                            }
                        }

                        // Names with no file on disk are skipped, so the emitted list can be
                        // shorter than the name array; runCatching limits any failure to the one
                        // name being processed.
                        mutableList.forEach {
                            val webpFile = File(AppContext.context.filesDir, it.replace(".webp", "") + ".webp")
                            runCatching {
                                if (webpFile.exists()) {
                                    val webpPath = Uri.fromFile(webpFile)
                                    // Only page types other than DOWNLOAD and CREATE get a
                                    // template id from LocalStickerHelper as the fourth field.
                                    val packBoxPos = when(mineStickerPageType){
                                        MineAction.DOWNLOAD,MineAction.CREATE -> {
                                            null
                                        }
                                        else ->{
                                            LocalStickerHelper.getOnlineTemplateId(it)
                                        }
                                    }
                                    tempList.add(MineDownloadStickerUIData(webpPath, it,null,packBoxPos))
                                }
                            }
                        }
                        tempList.shuffle()
                        tempList
                    })
            }catch (e: Throwable) {}

            // This sits after the try, so the flag returns to false whether or not loading threw;
            // on a throw, stickers keeps its previous value.
            loadingState.emit(false)
        }
    }

    fun getStickers(): MutableStateFlow<MutableList<MineDownloadStickerUIData>> {
        return stickers
    }

    fun getLoadingState(): MutableStateFlow<Boolean> {
        return loadingState
    }
}
