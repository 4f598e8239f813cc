/*
 * Maps a list index to a transformed element, for use as a per-index callback.
 */
package app.sticker.mine

/**
 * 列表映射器：按索引取出列表项并交给转换函数。
 */
internal class ListItemMapper(
    private val transform: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // 作用：根据索引取原始项，返回转换结果
        val item = items[index]
        return transform(item)
    }
}
