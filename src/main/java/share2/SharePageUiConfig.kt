/*
 * Title, loading title and copy and short-id visibility flags for a share page.
 */
package share2

data class SharePageUiConfig(
    val pageTitle: String,
    val showCopy: Boolean,
    val showShortId: Boolean,
    val loadingTitle: String,
)
