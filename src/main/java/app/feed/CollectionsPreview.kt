package app.feed

import androidx.compose.runtime.Composable

/**
 * What the collections page shows until a collection arrives: the empty-state text.
 */
@Composable
fun CollectionsPreview() = ComposableSingletons.collectionsPreview()
