/*
 * Acts as a suspend block that receives a CoroutineScope, such as a launch or async body, and
 * returns the preset pack loaded by OnlinePackApi, which may be null.
 */
package app.sticker.mine

import app.sticker.api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.CoroutineScope

/**
 * 作用：在协程作用域内加载预设在线包并返回结果。
 */
internal class MinePackLoadCoroutine : suspend (CoroutineScope) -> OnlineStickerPack? {

    override suspend fun invoke(scope: CoroutineScope): OnlineStickerPack? {
        // 作用：直接返回预设在线包的加载结果
        return OnlinePackApi.loadPresetPack()
    }
}
