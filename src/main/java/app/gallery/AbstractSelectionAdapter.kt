package app.gallery

import androidx.paging.PagingSource

/**
 * Paging source that always allows the same key to be reused across loads.
 */
abstract class AbstractSelectionAdapter<T : Any, C : Any> :
    PagingSource<T, C>() {
    /**
     * Returning true stops Paging from throwing when two loads in a row use the same key.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
