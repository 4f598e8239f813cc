/*
 * Pages MediaStore images, newest modified first, for a Paging 3 pager, using the load key as a
 * row offset. load runs queryPage on the IO dispatcher. queryPage reads one window of rows, keeps
 * images whose files still exist, then filters them by width-to-height ratio against a range
 * derived from two configured bounds. The raw row count, not the filtered result, decides whether
 * another page follows, so pages may come back short or empty while paging continues.
 */
package app.gallery

import android.content.ContentUris
import android.os.Build
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.config.ConfigLoader
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext

class MediaFilePageSource(
    private val pageSize: Int,
    private val filterMode: Int
) : PagingSource<Int, MediaFile>() {


    /**
     * Read from config on first use, so each page source keeps the values it first saw; new config
     * values take effect only in a source created later.
     */
    private val maxRatio: Double by lazy {
        ConfigLoader.instance.ngalleryScanPercentMax
    }
    private val minRatio: Double by lazy {
        ConfigLoader.instance.ngalleryScanPercentMin
    }

    /**
     * Returns the kept files for rows position to position+pageSize-1, and whether the cursor
     * filled a whole page.
     */
    private fun queryPage(
        pageSize: Int,
        position: Int,
        filterMode: Int
    ): Pair<List<MediaFile>, Boolean> {
        val imageList = mutableListOf<MediaFile>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
        )

        // Placeholders bind to selectionArgs by position, so adding or removing a type means
        // changing both lists together.
        val selectionMimeType = "(mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ?)"
        val selectionArgs = arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif")


        // Queries the generic files collection, so the mime selection alone limits results to
        // images, and each URI built below points into this collection.
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)

        // Newer APIs take limit and offset as query arguments; the older branch appends them to
        // the sort order string, giving the same window.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 及以上用 Bundle
            val queryArgs = android.os.Bundle().apply {
                putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, selectionMimeType)
                putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putStringArray(android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
                putInt(android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION, android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, pageSize)
                putInt(android.content.ContentResolver.QUERY_ARG_OFFSET, position)
            }
            AppContext.get().contentResolver.query(collection, projection, queryArgs, null)
        } else {
            // API 低于 30 用老方式
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $pageSize offset $position"
            AppContext.get().contentResolver.query(collection, projection, selectionMimeType, selectionArgs, sortOrder)
        }


        var count = 0
        cursor?.use { c ->
            while (c.moveToNext()) {
                // Counted before parsing, so rows that throw inside runCatching or whose file is
                // missing still count toward hasMore.
                count++
                runCatching {
                    val id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val name = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                    val uri = ContentUris.withAppendedId(collection, id)
                    val path =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    val width =
                        c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height =
                        c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val size =
                        c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                    val mimeType =
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    // Drops rows whose file is gone; a null path makes File throw, which
                    // runCatching swallows, skipping that row.
                    if (File(path).exists()) {
                        imageList.add(
                            MediaFile(
                                contentUri = uri,
                                displayName = name,
                                mediaId = id,
                                filePath = path,
                                width = width,
                                height = height,
                                sizeByte = size,
                                mimeType = mimeType,
                                0L
                            )
                        )
                    }
                }
            }
        }
        // Bounds are inverted: maxRatio 2.0 and minRatio 0.5 give 0.5..2.0; minRatio 0 gives an
        // infinite upper bound, and maxRatio below minRatio gives an empty range.
        val (min, max) = 1 / maxRatio to 1 / minRatio

        Logger.d("MediaFilePageSource", "sticker range min = $min max = $max")

        val stickerRange = min..max
        val filterData = imageList.filter {
            matchesRatio(it.width, it.height, filterMode, stickerRange)
        }
        // A full raw page means more rows may follow, even if filtering emptied this one; a short
        // page ends paging.
        val hasMore = count >= pageSize
        return filterData to hasMore
    }

    // 模式 1 排除比例在范围内的图片，模式 0 只保留比例在范围内的图片，其余模式全部保留
    private fun matchesRatio(
        width: Int,
        height: Int,
        filterMode: Int,
        range: ClosedFloatingPointRange<Double>
    ): Boolean {
        // Example: 1080 by 1920 gives 0.5625. Zero height gives Infinity, or NaN if width is also
        // zero; NaN lies in no range, so mode 0 drops it and mode 1 keeps it.
        val ratio = width.toDouble() / height
        return when(filterMode) {
            1 -> {
                !range.contains(ratio)
            }
            0 -> {
                range.contains(ratio)
            }

            else -> {
                true
            }
        }
    }

    /**
     * No refresh key, so every refresh starts again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFile> {
        // The key is a row offset: with pageSize 20, key 40 reads rows 40 to 59 and the next key
        // is 60.
        val position = params.key ?: 0
        return try {
            // 在 IO 线程中执行查询
            val (data, hasMore) = withContext(Dispatchers.IO) {
                queryPage(pageSize, position, filterMode)
            }
            val nextKey = if (hasMore) position + pageSize else null
            Logger.d("MediaFilePageSource", "position $position data=${data.map { 
                it.contentUri }}")
            Logger.d("MediaFilePageSource", "data size = ${data.size} fromPosition = $filterMode")

            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops instead of becoming an error result.
            if (e is CancellationException) throw e
            Logger.e("MediaFilePageSource", "load error", e)
            LoadResult.Error(e)
        }
    }

    companion object {
        public const val SPAN_COUNT = 8
    }
}
