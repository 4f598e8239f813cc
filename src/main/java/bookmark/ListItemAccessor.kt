package bookmark

internal class ListItemAccessor(
    private val list: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = getItem(index)

    // Items have no content type; the lookup only checks the index.
    fun getItem(index: Int): Any? {
        // Still throws IndexOutOfBoundsException for an index outside the list.
        list[index]
        return null
    }

}
