package bookmark

// 分享页状态
data class BookmarkShareUIState(
    val name:String = "",
    val count:Int = 0,
    val userName:String = "",
    val shortId:String = "",
    val link:String = "",
    val preview: String? = null
)
