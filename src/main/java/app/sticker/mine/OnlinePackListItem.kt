/*
 * Draws one full-width lazy-list row for the online pack held in packState. Reading
 * packState.value inside the Box makes the row recompose whenever the state changes. A tap runs
 * OpenOnlinePackAction with the captured pack.
 */
package app.sticker.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack

/**
 * 在线包项，按状态展示在线包。
 */
@Composable
internal fun LazyItemScope.OnlinePackListItem(
    packState: MutableState<OnlineStickerPack?>,
    activity: Activity?,
    type: PackType
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        // 作用：读取当前在线包状态，有数据时才展示
        val pack = packState.value
        // While the state is null, nothing is drawn inside the Box.
        if (pack != null) {
            drawOnlinePackItem(
                Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = OpenOnlinePackAction(
                            activity = activity,
                            type = type,
                            pack = pack
                        )
                    ),
                pack
            )
        }
    }
}
