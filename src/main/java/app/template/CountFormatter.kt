package app.template

import java.util.Locale

object CountFormatter {
    // Counts of 10000 and above are shown in thousands, e.g. "12.3k"
    private fun formatCount(count: Int): String {
        // Locale.ENGLISH keeps a dot separator in every locale; exactly 10000 gives "10.0k".
        return if (count < 10000)
            count.toString()
        else
            String.format(Locale.ENGLISH, "%.1f", count / 1000f) + "k"
    }

    fun format(reCreateCount: Int): String {
        return formatCount(reCreateCount)
    }
}
