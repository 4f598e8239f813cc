package com.bratelio.sticker.moudle.main.mine.sticker

import share.LinkBuilder

/**
 * Returns the second part of LinkBuilder's bookmark link pair, or an empty string when that part
 * is null.
 */
internal fun loadLink(categoryKey: String, title: String): String {
    val pair = LinkBuilder.createLink(LinkBuilder.LinkType.BOOKMARK, categoryKey, title)

    return pair.second ?: ""
}
