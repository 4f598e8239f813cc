/*
 * Checks parseConfig on JSON built by config(). Five tags turn the header on and keep their order.
 * Four tags turn it off and empty the list, even though enable is true. An empty string and a
 * config without a tags array also yield an off header.
 */
package app.sticker.fragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TagConfigParserTest {

    /**
     * config(n) builds {"enable":true,"tags":[...]} with entries t1 to tn; for example, config(2)
     * holds tags "t1" and "t2", each with an image URL and text.
     */
    private fun config(tagCount: Int) = """{"enable":true,"tags":[""" +
        (1..tagCount).joinToString(",") { """{"imagUrl":"https://img/$it.png","text":"Tag $it","tag":"t$it"}""" } + "]}"

    @Test
    fun theTagHeaderNeedsExactlyFiveTags() {
        val five = parseConfig(config(5))
        assertTrue(five.enable)
        assertEquals(listOf("t1", "t2", "t3", "t4", "t5"), five.tags.map { it.tag })
        // No entry sets "new", so the parsed flag is expected to default to false.
        assertFalse(five.tags[0].new)

        val four = parseConfig(config(4))
        assertFalse(four.enable)
        assertTrue(four.tags.isEmpty())
        // An empty string parses to a disabled config instead of throwing.
        assertFalse(parseConfig("").enable)
    }

    @Test
    fun aConfigWithoutTagsTurnsTheHeaderOffInsteadOfThrowing() {
        val off = parseConfig("""{"enable":false}""")
        assertFalse(off.enable)
        assertTrue(off.tags.isEmpty())
    }
}
