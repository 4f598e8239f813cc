/*
 * Pairs a collect page name with a share event type string.
 */
package share2

data class ShareCollectData(
    val collectPage: String,
    val shareEventType: String,
)
