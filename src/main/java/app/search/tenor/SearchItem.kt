/*
 * Closed set of search rows: a title, a subtitle, or a single integer value.
 */
package app.search.tenor

sealed class SearchItem {
    class TitleItem(val title: String) : SearchItem()
    class SubtitleItem(val subtitle: String) : SearchItem()
    class ValueItem(val value: Int) : SearchItem()
}
