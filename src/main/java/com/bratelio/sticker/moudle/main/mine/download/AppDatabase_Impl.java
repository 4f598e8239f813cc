package com.bratelio.sticker.moudle.main.mine.download;

import androidx.annotation.NonNull;

import mine.download.DownloadStickerStore;
import mine.download.MineDownloadPackDaoImpl;
import mine.download.MineStickerDaoImpl;
import mine.download.PackStore;

import f4.i0_2;
import f4.l0_2;

import j4.b_2;
import j4.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l4.g_2;
import l4.h_2;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile so that the double-checked lazy creation below hands other threads a fully built
     * instance. Each field gets exactly one instance per database object.
     */
    private volatile PackStore packDao;
    private volatile DownloadStickerStore stickerDao;

    @Override
    public PackStore getStickerDao() {
        if (packDao != null) {
            return packDao;
        } else {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (this) {
                if (packDao == null) {
                    packDao = new MineDownloadPackDaoImpl(this);
                }
                return packDao;
            }
        }
    }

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
    protected androidx.room.c_2 g() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Both entity tables are registered here. There are no shadow tables and no views, so both
        // maps stay empty.
        return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "mine_download_pack", "mine_download_sticker");
    }

    @Override
    @NonNull
    protected h_2 h(@NonNull f4.h_2 configuration) {
        final l0_2 _openCallback = new l0_2(configuration, new l0_2.b_2(2) {
            @Override
            public void a(@NonNull g_2 _db) {
                // These statements must match the column maps in g exactly. Any change to a
                // column's name, type, nullability or primary key makes that check report a
                // mismatch.
                _db.K("CREATE TABLE IF NOT EXISTS `mine_download_pack` (`identifier` TEXT NOT NULL, `trayImageFile` TEXT NOT NULL, `anim` INTEGER NOT NULL, `shareLink` TEXT, `authorName` TEXT NOT NULL, `authorAvatar` TEXT, `authorId` TEXT NOT NULL, `stickers` TEXT NOT NULL, `name` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, PRIMARY KEY(`identifier`))");
                _db.K("CREATE TABLE IF NOT EXISTS `mine_download_sticker` (`id` TEXT NOT NULL, `original` TEXT NOT NULL, `thumb` TEXT, `createTime` INTEGER NOT NULL, `anim` INTEGER NOT NULL, `isHD` INTEGER NOT NULL, `isLocalData` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash must equal the first hash passed to l0_2 below. Room compares
                // the two when opening an existing file.
                _db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0d9c170e676374b7c07e4062e14ab964')");
            }

            @Override
            public void b(@NonNull g_2 _db) {
                // Both tables are dropped before the registered callbacks run their b step, so the
                // callbacks see the tables already gone.
                _db.K("DROP TABLE IF EXISTS `mine_download_pack`");
                _db.K("DROP TABLE IF EXISTS `mine_download_sticker`");
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((i0_2.b_2) AppDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(@NonNull g_2 _db) {
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((i0_2.b_2) AppDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(@NonNull g_2 _db) {
                // The handle is stored before x(_db) and the callbacks' c step run, so all of them
                // work on the open database.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.x(_db);
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((i0_2.b_2) AppDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(@NonNull g_2 _db) {
            }

            @Override
            public void f(@NonNull g_2 _db) {
                // After-migration work is handed to b_2.a.
                b_2.a(_db);
            }

            @Override
            @NonNull
            public l0_2.c_2 g(@NonNull g_2 _db) {
                // The capacity of 10 equals the number of columns put below. Only identifier has
                // primary-key position 1; the rest use 0.
                final HashMap<String, e_2.a_2> _columnsMineDownloadPack = new HashMap<String, e_2.a_2>(10);
                _columnsMineDownloadPack.put("identifier", new e_2.a_2("identifier", "TEXT", true, 1, null, 1));
                _columnsMineDownloadPack.put("trayImageFile", new e_2.a_2("trayImageFile", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("anim", new e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadPack.put("shareLink", new e_2.a_2("shareLink", "TEXT", false, 0, null, 1));
                _columnsMineDownloadPack.put("authorName", new e_2.a_2("authorName", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("authorAvatar", new e_2.a_2("authorAvatar", "TEXT", false, 0, null, 1));
                _columnsMineDownloadPack.put("authorId", new e_2.a_2("authorId", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("stickers", new e_2.a_2("stickers", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsMineDownloadPack.put("recordTime", new e_2.a_2("recordTime", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.c_2> _foreignKeysMineDownloadPack = new HashSet<e_2.c_2>(0);
                final HashSet<e_2.e_3> _indicesMineDownloadPack = new HashSet<e_2.e_3>(0);
                final e_2 _infoMineDownloadPack = new e_2("mine_download_pack", _columnsMineDownloadPack, _foreignKeysMineDownloadPack, _indicesMineDownloadPack);
                final e_2 _existingMineDownloadPack = e_2.a(_db, "mine_download_pack");
                // The first mismatch returns a failing result with both the expected and the found
                // layout. The sticker table is then not checked.
                if (!_infoMineDownloadPack.equals(_existingMineDownloadPack)) {
                    return new l0_2.c_2(false, "mine_download_pack(com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackEntity).\n"
                            + " Expected:\n" + _infoMineDownloadPack + "\n"
                            + " Found:\n" + _existingMineDownloadPack);
                }
                // The capacity of 7 equals the column count. id is the only primary-key column.
                final HashMap<String, e_2.a_2> _columnsMineDownloadSticker = new HashMap<String, e_2.a_2>(7);
                _columnsMineDownloadSticker.put("id", new e_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsMineDownloadSticker.put("original", new e_2.a_2("original", "TEXT", true, 0, null, 1));
                _columnsMineDownloadSticker.put("thumb", new e_2.a_2("thumb", "TEXT", false, 0, null, 1));
                _columnsMineDownloadSticker.put("createTime", new e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("anim", new e_2.a_2("anim", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("isHD", new e_2.a_2("isHD", "INTEGER", true, 0, null, 1));
                _columnsMineDownloadSticker.put("isLocalData", new e_2.a_2("isLocalData", "INTEGER", true, 0, null, 1));
                final HashSet<e_2.c_2> _foreignKeysMineDownloadSticker = new HashSet<e_2.c_2>(0);
                final HashSet<e_2.e_3> _indicesMineDownloadSticker = new HashSet<e_2.e_3>(0);
                final e_2 _infoMineDownloadSticker = new e_2("mine_download_sticker", _columnsMineDownloadSticker, _foreignKeysMineDownloadSticker, _indicesMineDownloadSticker);
                final e_2 _existingMineDownloadSticker = e_2.a(_db, "mine_download_sticker");
                if (!_infoMineDownloadSticker.equals(_existingMineDownloadSticker)) {
                    return new l0_2.c_2(false, "mine_download_sticker(com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerEntity).\n"
                            + " Expected:\n" + _infoMineDownloadSticker + "\n"
                            + " Found:\n" + _existingMineDownloadSticker);
                }
                // Both tables matched the expected layout.
                return new l0_2.c_2(true, null);
            }
        }, "0d9c170e676374b7c07e4062e14ab964", "4b33aa2ad014f87ea0b73a576f8a3deb");
        // The helper config takes configuration.a and configuration.b plus the open callback. The
        // factory in configuration.c then builds the helper from it.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
                .c(configuration.b)
                .b(_openCallback)
                .a();
        final h_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    public List<g4.a_2> j(@NonNull Map<Class<Object>, Object> autoMigrationSpecsMap) {
        // No auto-migrations, so the spec map is not read.
        return new ArrayList<>();
    }

    @Override
    @NonNull
    public Set<Class<Object>> p() {
        // No auto-migration spec classes are declared.
        return new HashSet<>();
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> q() {
        // Maps each DAO interface to the converters its implementation declares it needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PackStore.class, MineDownloadPackDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DownloadStickerStore.class, MineStickerDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
