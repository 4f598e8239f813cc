/*
 * Loads pages of a Room query by offset and turns rows into values through the subclass's
 * convertRows. The first load counts the query's rows inside a transaction and keeps that count in
 * initialPosition. Every later load reuses the stored count rather than counting again. A table
 * observer invalidates the source when any listed table changes, and a page read after such a
 * change is returned as invalid so Paging starts a fresh source.
 */
package app.paging

import android.database.Cursor
import androidx.annotation.NonNull
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.asCoroutineDispatcher
import androidx.room.paging.util.INVALID
import androidx.room.paging.util.ThreadSafeInvalidationObserver
import androidx.room.paging.util.getClippedRefreshKey
import androidx.room.paging.util.queryDatabase
import androidx.room.paging.util.queryItemCount
import androidx.room.withTransaction
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

  // Stays -1 until the initial load has stored a position
  val initialPosition = AtomicInteger(-1)
  /**
   * Calls invalidate when one of the given tables changes. It is registered lazily, on the first
   * load rather than at construction.
   */
  private val tableObserver = ThreadSafeInvalidationObserver(tables, ::invalidate)

  override val jumpingSupported: Boolean
    get() = true

  @NonNull
  protected abstract fun convertRows(cursor: Cursor): List<Value>

  override fun getRefreshKey(state: PagingState<Int, Value>): Int? = state.getClippedRefreshKey()

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
    // All database work runs on Room's query executor. An exception from either load path is
    // returned as LoadResult.Error instead of being thrown to the caller.
    return withContext(db.queryExecutor.asCoroutineDispatcher()) {
      tableObserver.registerIfNecessary(db)
      val currentPosition = initialPosition.get()
      try {
        if (currentPosition == -1) {
          loadInitialPage(params)
        } else {
          loadPageAt(params, currentPosition)
        }
      } catch (e: Exception) {
        LoadResult.Error(e)
      }
    }
  }

  private suspend fun loadInitialPage(params: LoadParams<Int>): LoadResult<Int, Value> {
    return db.withTransaction {
      val initialPosition = queryItemCount(sourceQuery, db)
      this@LimitOffsetPagingSource.initialPosition.set(initialPosition)
      queryDatabase(
          params, sourceQuery, db,
          initialPosition, null,
          this@LimitOffsetPagingSource::convertRows
      )
    }
  }

  private suspend fun loadPageAt(params: LoadParams<Int>, position: Int): LoadResult<Int, Value> {
    var result = queryDatabase(
        params, sourceQuery, db, position,
        null, this@LimitOffsetPagingSource::convertRows
    )
    // Pending table changes are flushed to observers first, so the invalid check below sees a
    // change made while the page was being read.
    db.invalidationTracker.refreshVersionsSync()
    // The source may have been invalidated while the page was being read
    if (invalid) {
      result = INVALID as LoadResult.Invalid<Int, Value>
    }
    return result
  }
}
