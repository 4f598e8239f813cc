/*
 * Room implementation of PackStore for the mine_download_pack table, built around the single
 * RoomDatabase passed to the constructor. Writes go through a prebuilt INSERT OR REPLACE adapter
 * inside a transaction run by CoroutinesRoom, and reads come either as a paging source ordered
 * newest recordTime first or as one blocking list of all rows. Each row maps to a ten-field
 * DownloadPackEntity, with the sticker list kept in one text column that the shared
 * PackStickerJsonCodec encodes on write and parses on read. A deletion adapter keyed on identifier
 * is also prepared in the constructor.
 */
package mine.download;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.paging.LimitOffsetPagingSource;

import com.bratelio.sticker.moudle.main.mine.download.PackSticker;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


public final class MineDownloadPackDaoImpl implements PackStore {
  /**
   * Database that every query, adapter and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertPacks call; it holds the INSERT
   * statement and the mapping from entity fields to parameters.
   */
  private final EntityInsertionAdapter<DownloadPackEntity> __insertionAdapterOfDownloadPackEntity;

  /**
   * Deletes by identifier alone; no other entity field is read.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadPackEntity> __deletionAdapterOfDownloadPackEntity;

  /**
   * One codec instance serves both directions, so the text written by encodePackList is what
   * parsePackList later reads back.
   */
  private final PackStickerJsonCodec converter = new PackStickerJsonCodec();

  public MineDownloadPackDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadPackEntity = new EntityInsertionAdapter<DownloadPackEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing key replaces the old row
        // instead of failing. The column order here fixes the parameter numbers used in bind.
        return "INSERT OR REPLACE INTO `mine_download_pack` (`identifier`,`trayImageFile`,`anim`,`shareLink`,`authorName`,`authorAvatar`,`authorId`,`stickers`,`name`,`recordTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadPackEntity entity) {
        // Parameter indexes are 1-based and follow the column list: identifier is 1 and recordTime
        // is 10. Each nullable text field binds NULL explicitly rather than passing null to
        // bindString.
        if (entity.getIdentifier() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getIdentifier());
        }
        if (entity.getTrayImageFile() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTrayImageFile());
        }
        // anim is a primitive int, so it is bound directly with no null branch.
        statement.bindLong(3, entity.getAnim());
        if (entity.getShareLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getShareLink());
        }
        if (entity.getAuthorName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthorName());
        }
        if (entity.getAuthorAvatar() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthorAvatar());
        }
        if (entity.getAuthorId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthorId());
        }
        // The sticker list becomes a single text value; when the codec returns null, the column is
        // stored as NULL.
        final String _tmp = converter.encodePackList(entity.getStickers());
        if (_tmp == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp);
        }
        if (entity.getName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getName());
        }
        // recordTime is the column getPagingSource sorts on, newest first.
        statement.bindLong(10, entity.getRecordTime());
      }
    };
    this.__deletionAdapterOfDownloadPackEntity = new EntityDeletionOrUpdateAdapter<DownloadPackEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the identifier column is matched, so every row carrying that identifier is removed.
        return "DELETE FROM `mine_download_pack` WHERE `identifier` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DownloadPackEntity entity) {
        // Unlike the insert binding there is no null branch, so the entity's identifier must be
        // non-null when this adapter is used.
        statement.bindString(1, entity.getIdentifier());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter classes are declared; sticker conversion goes through the converter field
    // directly.
    return Collections.emptyList();
  }

  @Override
  public Object insertPacks(final DownloadPackEntity[] packs,
      final Continuation<? super Unit> continuation) {
    // The true argument runs the callable in a transaction context; the caller suspends until the
    // insert finishes and receives Unit through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The finally block guarantees that endTransaction() follows beginTransaction() even when an insert throws.
        __db.beginTransaction();
        try {
          // The whole array goes in one transaction: if any row throws, setTransactionSuccessful
          // is skipped and endTransaction rolls back every row of this call.
          __insertionAdapterOfDownloadPackEntity.insert(packs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public PagingSource<Integer, DownloadPackEntity> getPagingSource() {
    // Newest first: rows with recordTime 100, 300 and 200 come back as 300, 200, 100, and rows
    // with equal recordTime have no defined relative order.
    final String _sql = "SELECT * FROM mine_download_pack ORDER BY recordTime DESC";
    // Zero bind arguments because the query has no placeholders; the statement is handed to the
    // paging source and is not released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name is passed along with the statement, and convertRows turns each cursor the
    // paging source supplies into entities.
    return new LimitOffsetPagingSource<DownloadPackEntity>(_statement, __db, "mine_download_pack") {
      @Override
      @NonNull
      protected List<DownloadPackEntity> convertRows(@NonNull final Cursor cursor) {
        // Column positions are looked up by name once per cursor, and getColumnIndexOrThrow throws
        // when a column is missing, so a schema that no longer matches fails here instead of
        // reading the wrong columns.
        final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "identifier");
        final int _cursorIndexOfTrayImageFile = CursorUtil.getColumnIndexOrThrow(cursor, "trayImageFile");
        final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(cursor, "anim");
        final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(cursor, "shareLink");
        final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(cursor, "authorName");
        final int _cursorIndexOfAuthorAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "authorAvatar");
        final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(cursor, "authorId");
        final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(cursor, "stickers");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(cursor, "recordTime");
        // Presized to the cursor's row count so the list does not grow while rows are read.
        final List<DownloadPackEntity> _result = new ArrayList<DownloadPackEntity>(cursor.getCount());
        while (cursor.moveToNext()) {
          final String _tmpIdentifier;
          // Text columns are checked with isNull first, so a SQL NULL becomes a Java null instead
          // of going through getString.
          if (cursor.isNull(_cursorIndexOfIdentifier)) {
            _tmpIdentifier = null;
          } else {
            _tmpIdentifier = cursor.getString(_cursorIndexOfIdentifier);
          }
          final String _tmpTrayImageFile;
          if (cursor.isNull(_cursorIndexOfTrayImageFile)) {
            _tmpTrayImageFile = null;
          } else {
            _tmpTrayImageFile = cursor.getString(_cursorIndexOfTrayImageFile);
          }
          final int _tmpAnim;
          _tmpAnim = cursor.getInt(_cursorIndexOfAnim);
          final String _tmpShareLink;
          if (cursor.isNull(_cursorIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = cursor.getString(_cursorIndexOfShareLink);
          }
          final String _tmpAuthorName;
          if (cursor.isNull(_cursorIndexOfAuthorName)) {
            _tmpAuthorName = null;
          } else {
            _tmpAuthorName = cursor.getString(_cursorIndexOfAuthorName);
          }
          final String _tmpAuthorAvatar;
          if (cursor.isNull(_cursorIndexOfAuthorAvatar)) {
            _tmpAuthorAvatar = null;
          } else {
            _tmpAuthorAvatar = cursor.getString(_cursorIndexOfAuthorAvatar);
          }
          final String _tmpAuthorId;
          if (cursor.isNull(_cursorIndexOfAuthorId)) {
            _tmpAuthorId = null;
          } else {
            _tmpAuthorId = cursor.getString(_cursorIndexOfAuthorId);
          }
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfStickers)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfStickers);
          }
          // The stored text, or null, goes to the codec, so the entity's sticker list is whatever
          // parsePackList returns for that value.
          final List<PackSticker> _tmpStickers = converter.parsePackList(_tmp);
          final String _tmpName;
          if (cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
          }
          final long _tmpRecordTime;
          _tmpRecordTime = cursor.getLong(_cursorIndexOfRecordTime);
          // Arguments must stay in the entity constructor's order, which matches the column order
          // of the insert.
          _result.add(new DownloadPackEntity(_tmpIdentifier,_tmpTrayImageFile,_tmpAnim,_tmpShareLink,_tmpAuthorName,_tmpAuthorAvatar,_tmpAuthorId,_tmpStickers,_tmpName,_tmpRecordTime));
        }
        return _result;
      }
    };
  }

  @Override
  public List<DownloadPackEntity> getPacks() {
    // There is no ORDER BY, so SQL defines no order for the returned list.
    final String _sql = "SELECT * FROM mine_download_pack";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking read is not made from inside a suspending transaction; the
    // query runs synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfTrayImageFile = CursorUtil.getColumnIndexOrThrow(_cursor, "trayImageFile");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
      final int _cursorIndexOfAuthorAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAvatar");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
      final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      // One entity per row, built the same way as in convertRows.
      final List<DownloadPackEntity> _result = new ArrayList<DownloadPackEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        final String _tmpTrayImageFile;
        if (_cursor.isNull(_cursorIndexOfTrayImageFile)) {
          _tmpTrayImageFile = null;
        } else {
          _tmpTrayImageFile = _cursor.getString(_cursorIndexOfTrayImageFile);
        }
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        final String _tmpAuthorName;
        if (_cursor.isNull(_cursorIndexOfAuthorName)) {
          _tmpAuthorName = null;
        } else {
          _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
        }
        final String _tmpAuthorAvatar;
        if (_cursor.isNull(_cursorIndexOfAuthorAvatar)) {
          _tmpAuthorAvatar = null;
        } else {
          _tmpAuthorAvatar = _cursor.getString(_cursorIndexOfAuthorAvatar);
        }
        final String _tmpAuthorId;
        if (_cursor.isNull(_cursorIndexOfAuthorId)) {
          _tmpAuthorId = null;
        } else {
          _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStickers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStickers);
        }
        final List<PackSticker> _tmpStickers = converter.parsePackList(_tmp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _result.add(new DownloadPackEntity(_tmpIdentifier,_tmpTrayImageFile,_tmpAnim,_tmpShareLink,_tmpAuthorName,_tmpAuthorAvatar,_tmpAuthorId,_tmpStickers,_tmpName,_tmpRecordTime));
      }
      return _result;
    } finally {
      // Runs on every path, including a missing column or a codec failure, so the cursor is closed
      // and the statement goes back to Room's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
