// Stand-in for room-paging's RoomPagingUtil (room-paging is not served here).
package androidx.room.paging.util

import android.database.Cursor
import android.os.CancellationSignal
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

@JvmField
val INVALID = LoadResult.Invalid<Any, Any>()

fun <Value : Any> PagingState<Int, Value>.getClippedRefreshKey(): Int? =
    anchorPosition?.let { maxOf(0, it - config.initialLoadSize / 2) }

fun <Value : Any> queryDatabase(
    params: LoadParams<Int>,
    sourceQuery: RoomSQLiteQuery,
    db: RoomDatabase,
    itemCount: Int,
    cancellationSignal: CancellationSignal? = null,
    convertRows: (Cursor) -> List<Value>,
): LoadResult<Int, Value> {
    val key = params.key ?: 0
    val limit = if (params is LoadParams.Prepend && key < params.loadSize) key else params.loadSize
    val offset = when (params) {
        is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
        is LoadParams.Append -> key
        is LoadParams.Refresh -> if (key >= itemCount) maxOf(0, itemCount - params.loadSize) else key
    }
    val query = RoomSQLiteQuery.acquire(
        "SELECT * FROM ( ${sourceQuery.sql} ) LIMIT $limit OFFSET $offset", sourceQuery.argCount
    )
    query.copyArgumentsFrom(sourceQuery)
    val cursor = db.query(query, cancellationSignal)
    val data = try {
        convertRows(cursor)
    } finally {
        cursor.close()
        query.release()
    }
    val next = offset + data.size
    val nextKey = if (data.isEmpty() || data.size < limit || next >= itemCount) null else next
    val prevKey = if (offset <= 0 || data.isEmpty()) null else offset
    return LoadResult.Page(data, prevKey, nextKey, offset, maxOf(0, itemCount - next))
}

fun queryItemCount(sourceQuery: RoomSQLiteQuery, db: RoomDatabase): Int {
    val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount)
    query.copyArgumentsFrom(sourceQuery)
    val cursor = db.query(query)
    try {
        return if (cursor.moveToFirst()) cursor.getInt(0) else 0
    } finally {
        cursor.close()
        query.release()
    }
}
