/*
 * Function object that returns its Int argument unchanged.
 */
package sticker.bookmark

private object IntToIntegerMapper : (Int) -> Int {
    fun box(i: Int): Int = i
    override fun invoke(p1: Int): Int = box(p1)
}
