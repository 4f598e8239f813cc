/*
 * Checks the Room database behind downloaded packs and stickers. Each test starts from a version 1
 * file built by hand, so opening AppDatabase has to upgrade it. setUp clears the cached singleton
 * by reflection, so getInstance opens that file afresh instead of reusing an instance from an
 * earlier test. One test covers replace-on-insert and newest-first paging of packs. The other
 * covers a row of the old sticker table surviving the upgrade with its new flag false.
 */
package com.bratelio.sticker.moudle.main.mine.download

import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mine.download.DownloadPackEntity
import mine.download.DownloadStickerEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // Nulls the static INSTANCE; without this, getInstance could hand back a database already
        // opened on another file.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // An install of version 1: the sticker table has no isLocalData column yet.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("app_db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `mine_download_pack` (`identifier` TEXT NOT NULL, `trayImageFile` TEXT NOT NULL, `anim` INTEGER NOT NULL, `shareLink` TEXT, `authorName` TEXT NOT NULL, `authorAvatar` TEXT, `authorId` TEXT NOT NULL, `stickers` TEXT NOT NULL, `name` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, PRIMARY KEY(`identifier`))")
            it.execSQL("CREATE TABLE `mine_download_sticker` (`id` TEXT NOT NULL, `original` TEXT NOT NULL, `thumb` TEXT, `createTime` INTEGER NOT NULL, `anim` INTEGER NOT NULL, `isHD` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // Values follow the CREATE column order: id, original, thumb, createTime, anim, isHD.
            it.execSQL("INSERT INTO mine_download_sticker VALUES ('old', 'o.webp', NULL, 1, 0, 0)")
            // Room's bookkeeping table exists but holds no identity hash row.
            it.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            it.version = 1
        }
    }

    /**
     * Every pack carries one sticker with id "s1"; only the identifier, the name and recordTime
     * vary.
     */
    private fun pack(id: String, time: Long) = DownloadPackEntity(
        id, "tray.webp", 0, null, "ann", null, "u1",
        listOf(PackSticker("https://s/1.webp", null, "s1")), "Pack $id", time
    )

    @Test
    fun downloadedPacksComeBackNewestFirstWithTheirStickers() = runBlocking(Dispatchers.IO) {
        val packs = AppDatabase.getInstance().getStickerDao()
        packs.insertPacks(pack("p1", 1), pack("p2", 2))
        // Inserting p1 again with time 3 replaces the row, leaving two packs with p1 now the
        // newest.
        packs.insertPacks(pack("p1", 3))
        // A Refresh load with a null key asks for the first page of up to 20 rows.
        val page = packs.getPagingSource().load(PagingSource.LoadParams.Refresh(null, 20, false))
        val rows = (page as PagingSource.LoadResult.Page).data
        assertEquals(listOf("p1", "p2"), rows.map { it.identifier })
        assertEquals("s1", rows[0].stickers.single().id)
        assertEquals(2, packs.getPacks()!!.size)
    }

    @Test
    fun upgradeKeepsStickersOfTheOldTableAsNotLocal() = runBlocking(Dispatchers.IO) {
        val stickers = AppDatabase.getInstance().getPackDao()
        // The old row comes back unchanged, with the added isLocalData column read as false.
        assertEquals(listOf(DownloadStickerEntity("old", "o.webp", null, 1, 0, 0, false)), stickers.getStickers())
        stickers.saveStickers(DownloadStickerEntity("new", "n.webp", "t.webp", 2, 1, 1, true))
        assertTrue(stickers.contains("new"))
        assertFalse(stickers.contains("gone"))
    }
}
