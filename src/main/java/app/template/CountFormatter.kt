package app.template

import java.util.Locale

object CountFormatter {
    // Counts of 10000 and above are shown in thousands, e.g. "12.3k"
    private fun formatCount(reflineCount: Int): String {
        // Locale.ENGLISH keeps a dot separator in every locale; exactly 10000 gives "10.0k".
        return if (reflineCount < 10000)
            reflineCount.toString()
        else
            String.format(Locale.ENGLISH, "%.1f", reflineCount / 1000f) + "k"
    }

    fun format(reCreateCount: Int): String {
        return formatCount(reCreateCount)
    }
}
