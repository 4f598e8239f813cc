/*
 * Room implementation of DownloadStickerStore over the mine_download_sticker table, with all
 * queries sharing one RoomDatabase. saveStickers writes through a prebuilt INSERT OR REPLACE
 * adapter in a single transaction, getPagingData pages rows newest createTime first, getStickers
 * reads every row in one blocking call, and contains runs an EXISTS query for one id. Each row
 * maps to a seven-field DownloadStickerEntity, with isLocalData kept as an integer flag.
 */
package mine.download;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.paging.LimitOffsetPagingSource;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class MineStickerDaoImpl implements DownloadStickerStore {
  /**
   * Database that every adapter, query and transaction here runs against.
   */
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused by every saveStickers call.
   */
  private final EntityInsertionAdapter<DownloadStickerEntity> __insertionAdapterOfDownloadStickerEntity;

  public MineStickerDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadStickerEntity = new EntityInsertionAdapter<DownloadStickerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A sticker whose key conflicts with an existing row replaces that row. Parameter numbers
        // in bind follow this column order, from id at 1 to isLocalData at 7.
        return "INSERT OR REPLACE INTO `mine_download_sticker` (`id`,`original`,`thumb`,`createTime`,`anim`,`isHD`,`isLocalData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadStickerEntity entity) {
        // Text fields bind NULL explicitly when the value is absent.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOriginal() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOriginal());
        }
        if (entity.getThumb() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThumb());
        }
        // createTime and anim are primitives bound with bindLong; isHD is already an int and is
        // stored as it is.
        statement.bindLong(4, entity.getCreateTime());
        statement.bindLong(5, entity.getAnim());
        statement.bindLong(6, entity.isHD());
        final int _tmp;
        // The boolean is stored as 1 or 0, the form that convertRows and getStickers read back
        // with != 0.
        _tmp = entity.isLocalData() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter classes are needed because every field maps to a plain column.
    return Collections.emptyList();
  }

  @Override
  public Object saveStickers(final DownloadStickerEntity[] stickers,
      final Continuation<? super Unit> continuation) {
    // The true argument runs the callable in a transaction context; the caller suspends until the
    // insert commits or fails and gets Unit through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The finally block guarantees that endTransaction() follows beginTransaction() even when saving throws.
        __db.beginTransaction();
        try {
          // All stickers in the array go in one transaction; a throw skips
          // setTransactionSuccessful, so none of this call's rows persist.
          __insertionAdapterOfDownloadStickerEntity.insert(stickers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public PagingSource<Integer, DownloadStickerEntity> getPagingData() {
    // Newest first by createTime: rows with 50, 90 and 70 come back as 90, 70, 50.
    final String _sql = "SELECT * FROM mine_download_sticker order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The statement goes to the paging source together with the table name and is not released
    // here.
    return new LimitOffsetPagingSource<DownloadStickerEntity>(_statement, __db, "mine_download_sticker") {
      @Override
      @NonNull
      protected List<DownloadStickerEntity> convertRows(@NonNull final Cursor cursor) {
        // Columns are found by name for each cursor, and a missing column throws here rather than
        // producing misread rows.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(cursor, "original");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
        final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(cursor, "anim");
        final int _cursorIndexOfIsHD = CursorUtil.getColumnIndexOrThrow(cursor, "isHD");
        final int _cursorIndexOfIsLocalData = CursorUtil.getColumnIndexOrThrow(cursor, "isLocalData");
        // Presized to the row count of the cursor.
        final List<DownloadStickerEntity> _result = new ArrayList<DownloadStickerEntity>(cursor.getCount());
        while (cursor.moveToNext()) {
          final String _tmpId;
          if (cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = cursor.getString(_cursorIndexOfId);
          }
          final String _tmpOriginal;
          if (cursor.isNull(_cursorIndexOfOriginal)) {
            _tmpOriginal = null;
          } else {
            _tmpOriginal = cursor.getString(_cursorIndexOfOriginal);
          }
          final String _tmpThumb;
          if (cursor.isNull(_cursorIndexOfThumb)) {
            _tmpThumb = null;
          } else {
            _tmpThumb = cursor.getString(_cursorIndexOfThumb);
          }
          final long _tmpCreateTime;
          _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
          final int _tmpAnim;
          _tmpAnim = cursor.getInt(_cursorIndexOfAnim);
          final int _tmpIsHD;
          _tmpIsHD = cursor.getInt(_cursorIndexOfIsHD);
          final boolean _tmpIsLocalData;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfIsLocalData);
          // Any non-zero stored value reads as true: the 1 written by bind gives true and 0 gives
          // false.
          _tmpIsLocalData = _tmp != 0;
          // Arguments follow the entity constructor's order, which matches the insert's column
          // order.
          _result.add(new DownloadStickerEntity(_tmpId,_tmpOriginal,_tmpThumb,_tmpCreateTime,_tmpAnim,_tmpIsHD,_tmpIsLocalData));
        }
        return _result;
      }
    };
  }

  @Override
  public List<DownloadStickerEntity> getStickers() {
    // There is no ORDER BY, so SQL defines no row order here.
    final String _sql = "SELECT * FROM mine_download_sticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard for blocking reads; the method returns only after the whole cursor is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfIsHD = CursorUtil.getColumnIndexOrThrow(_cursor, "isHD");
      final int _cursorIndexOfIsLocalData = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalData");
      final List<DownloadStickerEntity> _result = new ArrayList<DownloadStickerEntity>(_cursor.getCount());
      // Same row mapping as convertRows in getPagingData.
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpOriginal;
        if (_cursor.isNull(_cursorIndexOfOriginal)) {
          _tmpOriginal = null;
        } else {
          _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
        }
        final String _tmpThumb;
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _tmpThumb = null;
        } else {
          _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final int _tmpIsHD;
        _tmpIsHD = _cursor.getInt(_cursorIndexOfIsHD);
        final boolean _tmpIsLocalData;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocalData);
        _tmpIsLocalData = _tmp != 0;
        _result.add(new DownloadStickerEntity(_tmpId,_tmpOriginal,_tmpThumb,_tmpCreateTime,_tmpAnim,_tmpIsHD,_tmpIsLocalData));
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is closed and the statement goes back to Room's pool
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean contains(final String id) {
    // SELECT EXISTS yields exactly one row holding 1 or 0, and the inner LIMIT 1 stops at the
    // first match.
    final String _sql = "SELECT EXISTS(SELECT id FROM mine_download_sticker where id = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and since id = NULL is never true in SQL, contains(null) returns
    // false.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // moveToFirst still guards the read, defaulting to false when the cursor has no row.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // Closing and releasing in finally runs whether the read succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
