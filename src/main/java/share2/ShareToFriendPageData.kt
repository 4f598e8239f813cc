/*
 * Bundles the inputs of a share-to-friend page: UI config, collect data, ad position, channels,
 * sticker and image. The image file and the image-share flag are vars, so they can change after
 * construction. onDoShare carries the share action.
 */
package share2

import com.bratelio.sticker.pojo.OnlineSticker
import java.io.File
import share.ShareChannel

data class ShareToFriendPageData(
    val pageUiConfig : SharePageUiConfig,
    val collectData : ShareCollectData,
    val adPosId : String,
    val shareList : List<ShareChannel>,
    val sticker : OnlineSticker,

    var imgFile : File?,
    var imgShareFunctionOpen : Boolean,

    val imgUri : String?,
    val onDoShare : ()->Unit,
)
