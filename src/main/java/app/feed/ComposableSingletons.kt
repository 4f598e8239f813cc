/*
 * Holds a single composable lambda that renders the empty-collections placeholder.
 */
package app.feed

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val collectionsPreview: @Composable () -> Unit =  { NoCollectionContent() }
}
