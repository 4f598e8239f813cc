package com.bratelio.sticker.pojo

/**
 * One comment on a sticker, as the server lists it: its id, who wrote it, on which sticker, and its text.
 */
data class ShowCommentBean(
    val id: String? = null,
    val userId: String = "",
    val stickerId: String = "",
    val text: String? = null,
    val createTime: Long = 0,
)
