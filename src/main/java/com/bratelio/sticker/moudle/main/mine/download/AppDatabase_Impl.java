/*
 * Implements a Room database over two tables, mine_download_pack and mine_download_sticker.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, opens and validates that
 * schema at version 2, and createInvalidationTracker tells Room which tables to watch for changes.
 * The two DAO getters each lazily build one store bound to this database, using double-checked
 * locking on this. clearAllTables empties both tables in one transaction. No auto-migrations or
 * auto-migration specs are declared, and getRequiredTypeConverters maps each DAO interface to the
 * converters its implementation reports.
 */
package com.bratelio.sticker.moudle.main.mine.download;

import androidx.annotation.NonNull;

import mine.download.DownloadStickerStore;
import mine.download.MineDownloadPackDaoImpl;
import mine.download.MineStickerDaoImpl;
import mine.download.PackStore;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Both cached stores are volatile so that the first, unlocked read in a getter sees a fully
     * built object when another thread published it inside the synchronized block.
     */
    private volatile PackStore packDao;
    private volatile DownloadStickerStore stickerDao;

    /**
     * The fast path returns the cached store without locking. Only callers that see null enter the
     * block, where the second null check stops two racing threads from each building a
     * MineDownloadPackDaoImpl. Both getters lock on this, so building one store briefly blocks the
     * other getter's slow path.
     */
    @Override
    public PackStore getStickerDao() {
        if (packDao != null) {
            return packDao;
        } else {
            synchronized (this) {
                if (packDao == null) {
                    packDao = new MineDownloadPackDaoImpl(this);
                }
                return packDao;
            }
        }
    }

    /**
     * Uses the same lazy pattern as getStickerDao, but caches a MineStickerDaoImpl in stickerDao.
     * After the first call, every call returns that one instance.
     */
    @Override
    public DownloadStickerStore getPackDao() {
        if (stickerDao != null) {
            return stickerDao;
        } else {
            synchronized (this) {
                if (stickerDao == null) {
                    stickerDao = new MineStickerDaoImpl(this);
                }
                return stickerDao;
            }
        }
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table has a shadow table and no view depends on a table,
        // so the tracker follows just the two names passed after them.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Changes to these two tables are what the tracker reports to its registered observers.
        // The names must match the CREATE TABLE statements exactly.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_download_pack", "mine_download_sticker");
    }

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // The 2 passed to Delegate is the schema version. RoomOpenHelper compares it with the
        // version stored in an existing file to decide whether migration or recreation runs before
        // onOpen.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
                // These statements must match the column maps in onValidateSchema exactly. Any change to a
                // column's name, type, nullability or primary key makes that check report a
                // mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mine_download_pack` (`identifier` TEXT NOT NULL, `trayImageFile` TEXT NOT NULL, `anim` INTEGER NOT NULL, `shareLink` TEXT, `authorName` TEXT NOT NULL, `authorAvatar` TEXT, `authorId` TEXT NOT NULL, `stickers` TEXT NOT NULL, `name` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, PRIMARY KEY(`identifier`))");
                // Only thumb may be null in the sticker table, and id is its text primary key. In
                // the pack table, only shareLink and authorAvatar may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mine_download_sticker` (`id` TEXT NOT NULL, `original` TEXT NOT NULL, `thumb` TEXT, `createTime` INTEGER NOT NULL, `anim` INTEGER NOT NULL, `isHD` INTEGER NOT NULL, `isLocalData` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table keeps a single row whose identity_hash Room reads back when it
                // opens the file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash must equal the first hash passed to RoomOpenHelper below. Room compares
                // the two when opening an existing file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d9c170e676374b7c07e4062e14ab964')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
                // Both tables are dropped before the registered callbacks run their onDestructiveMigration step, so the
                // callbacks see the tables already gone.
                _db.execSQL("DROP TABLE IF EXISTS `mine_download_pack`");
                _db.execSQL("DROP TABLE IF EXISTS `mine_download_sticker`");
                // mCallbacks is null when no callbacks were registered, so it is checked before
                // the loop. The same guard and loop shape appear in onCreate and onOpen.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs on a brand-new file after createAllTables has built the schema, so each
            // registered callback, in list order, sees the empty tables.
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase _db) {
                // The handle is stored before internalInitInvalidationTracker(_db) and the callbacks' onOpen step run, so all of them
                // work on the open database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Left empty: nothing runs before migrations.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
                // After-migration work is handed to DBUtil.dropFtsSyncTriggers.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo for each table and compares it with TableInfo.read of
            // the live file. It stops at the first table that differs, so a pack-table mismatch is
            // reported even when the sticker table also differs. A false result carries the
            // expected and found descriptions, and RoomOpenHelper raises that message as a
            // migration error.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                // The capacity of 10 matches the ten pack columns. Because the map is keyed by
                // column name, the order of the put calls does not affect the comparison.
                final HashMap<String, TableInfo.Column> _columnsMineDownloadPack = new HashMap<String, TableInfo.Column>(10);
                // The arguments are the column name, SQL type, notNull, primary-key position,
                // default value and a final flag. Here identifier is at key position 1 and every
                // other column at 0, so it is the table's only key column.
                _columnsMineDownloadPack.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1, null, 1));
                _columnsMineDownloadPack.put("trayImageFile", new TableInfo.Column("trayImageFile", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadPack.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, 1));
                _columnsMineDownloadPack.put("authorName", new TableInfo.Column("authorName", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("authorAvatar", new TableInfo.Column("authorAvatar", "TEXT", false, 0, null, 1));
                _columnsMineDownloadPack.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("stickers", new TableInfo.Column("stickers", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0, null, 1));
                // The expected pack table declares no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMineDownloadPack = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMineDownloadPack = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMineDownloadPack = new TableInfo("mine_download_pack", _columnsMineDownloadPack, _foreignKeysMineDownloadPack, _indicesMineDownloadPack);
                final TableInfo _existingMineDownloadPack = TableInfo.read(_db, "mine_download_pack");
                // A single differing column fails this check. For example, shareLink created as
                // NOT NULL in the file would differ from the expected notNull false.
                if (!_infoMineDownloadPack.equals(_existingMineDownloadPack)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_download_pack(com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackEntity).\n"
                            + " Expected:\n" + _infoMineDownloadPack + "\n"
                            + " Found:\n" + _existingMineDownloadPack);
                }
                // The capacity of 7 matches the seven sticker columns, with id as the only key
                // column at position 1.
                final HashMap<String, TableInfo.Column> _columnsMineDownloadSticker = new HashMap<String, TableInfo.Column>(7);
                _columnsMineDownloadSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsMineDownloadSticker.put("original", new TableInfo.Column("original", "TEXT", true, 0, null, 1));
                _columnsMineDownloadSticker.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
                _columnsMineDownloadSticker.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("isHD", new TableInfo.Column("isHD", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("isLocalData", new TableInfo.Column("isLocalData", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMineDownloadSticker = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMineDownloadSticker = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMineDownloadSticker = new TableInfo("mine_download_sticker", _columnsMineDownloadSticker, _foreignKeysMineDownloadSticker, _indicesMineDownloadSticker);
                final TableInfo _existingMineDownloadSticker = TableInfo.read(_db, "mine_download_sticker");
                if (!_infoMineDownloadSticker.equals(_existingMineDownloadSticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "mine_download_sticker(com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerEntity).\n"
                            + " Expected:\n" + _infoMineDownloadSticker + "\n"
                            + " Found:\n" + _existingMineDownloadSticker);
                }
                // Reached only when both tables match their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0d9c170e676374b7c07e4062e14ab964", "4b33aa2ad014f87ea0b73a576f8a3deb");
        // The helper config takes the context and name of configuration plus the open callback. The
        // sqliteOpenHelperFactory of configuration then builds the helper from it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * The writable database is fetched before the transaction opens. If either DELETE throws,
     * setTransactionSuccessful is skipped, and endTransaction in the finally block rolls both
     * deletes back, so the tables are never left half cleared.
     */
    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `mine_download_pack`");
            _db.execSQL("DELETE FROM `mine_download_sticker`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Returns a new empty list on each call because no automatic migrations exist, and the specs
     * map is never read.
     */
    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    /**
     * An empty set means the builder need not supply any AutoMigrationSpec instance.
     */
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Each DAO interface is paired with the converter classes its implementation lists, so Room
     * can check, while setting up the database, that each required converter was supplied.
     */
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PackStore.class, MineDownloadPackDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DownloadStickerStore.class, MineStickerDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
