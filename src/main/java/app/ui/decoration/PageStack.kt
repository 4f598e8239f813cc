package app.ui.decoration

/**
 * The pack and sticker detail pages open now, newest last, by their hash code, so a page can tell
 * whether it is the one on top.
 */
object PageStack {
    private val pages = ArrayList<Int>()

    @JvmStatic
    fun register(pageHashCode: Int) = synchronized(pages) { pages.add(pageHashCode) }

    @JvmStatic
    fun unregister() = synchronized(pages) { if (pages.isNotEmpty()) pages.removeAt(pages.size - 1) }

    /** 0 when no detail page is open. */
    @JvmStatic
    val topHashCode: Int
        get() = synchronized(pages) { pages.lastOrNull() ?: 0 }
}
