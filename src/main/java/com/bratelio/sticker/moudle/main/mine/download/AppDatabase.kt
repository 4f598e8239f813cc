/*
 * Keeps one shared Room database file, app_db, that holds the downloaded sticker and pack tables.
 * It is created lazily by getInstance from the application context. Callers reach the tables
 * through the two abstract store accessors, whose bodies Room generates. Opening a version 1 file
 * runs the 1-to-2 migration, which copies the sticker table into a rebuilt one that has the extra
 * column.
 */
package com.bratelio.sticker.moudle.main.mine.download

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import core.AppContext
import mine.download.DownloadPackEntity
import mine.download.DownloadStickerEntity
import mine.download.DownloadStickerStore
import mine.download.PackStore

/**
 * Raising version needs a matching Migration, since the builder sets no destructive fallback and
 * Room refuses to open a file it has no path for.
 */
@Database(
    entities = [DownloadStickerEntity::class, DownloadPackEntity::class],
    version = 2,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getStickerDao(): PackStore
    abstract fun getPackDao(): DownloadStickerStore

    companion object {
        /**
         * Volatile makes a write by one thread visible to threads reading outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "app_db"
            )
                .addMigrations(MineDownloadMigration1To2())
                .build()
        }

        fun getInstance(): AppDatabase {
            // The second null check inside synchronized stops two threads that both saw null from
            // building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(AppContext.getContext()).also { INSTANCE = it }
            }
        }

        // Rebuilds the sticker table to add the `isLocalData` column, defaulting existing rows to 0
        private class MineDownloadMigration1To2 : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns must match the entity's schema, or Room's check after the
                // migration fails on open.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `mine_download_sticker_new` (" +
                            "`id` TEXT NOT NULL, " +
                            "`original` TEXT NOT NULL, " +
                            "`thumb` TEXT, " +
                            "`createTime` INTEGER NOT NULL, " +
                            "`anim` INTEGER NOT NULL, " +
                            "`isHD` INTEGER NOT NULL, " +
                            "`isLocalData` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // Every copied row gets isLocalData = 0, and all its other column values are kept.
                database.execSQL(
                    "INSERT INTO `mine_download_sticker_new` (" +
                            "`id`, `original`, `thumb`, `createTime`, `anim`, `isHD`, `isLocalData`" +
                            ") " +
                            "SELECT `id`, `original`, `thumb`, `createTime`, `anim`, `isHD`, 0 " +
                            "FROM `mine_download_sticker`"
                )
                // The old table must be dropped first so the new one can take its name.
                database.execSQL("DROP TABLE `mine_download_sticker`")
                database.execSQL("ALTER TABLE `mine_download_sticker_new` RENAME TO `mine_download_sticker`")
            }
        }
    }
}
