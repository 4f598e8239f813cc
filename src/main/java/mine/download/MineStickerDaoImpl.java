package mine.download;

import android.database.Cursor;

import androidx.annotation.NonNull;

import f4.i0_2;
import f4.k_2;
import f4.m0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import y3.w0_2;

/**
 * Row mapper for mine_download_sticker. Bind positions 1–7 and the constructor order follow the
 * column list in the insert SQL.
 */
public final class MineStickerDaoImpl implements DownloadStickerStore {
  private final i0_2 __db;

  private final k_2<DownloadStickerEntity> __insertionAdapterOfDownloadStickerEntity;

  public MineStickerDaoImpl(@NonNull final i0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadStickerEntity = new k_2<DownloadStickerEntity>(__db) {
      @Override
      @NonNull
      protected String e() {
        // On a uniqueness conflict, the existing row is replaced instead of the insert failing.
        return "INSERT OR REPLACE INTO `mine_download_sticker` (`id`,`original`,`thumb`,`createTime`,`anim`,`isHD`,`isLocalData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(@NonNull final l4.k_2 statement,
          @NonNull final DownloadStickerEntity entity) {
        if (entity.getId() == null) {
          statement.P0(1);
        } else {
          statement.v0(1, entity.getId());
        }
        if (entity.getOriginal() == null) {
          statement.P0(2);
        } else {
          statement.v0(2, entity.getOriginal());
        }
        if (entity.getThumb() == null) {
          statement.P0(3);
        } else {
          statement.v0(3, entity.getThumb());
        }
        // createTime is the sort key of getPagingData, newest first.
        statement.E0(4, entity.getCreateTime());
        statement.E0(5, entity.getAnim());
        statement.E0(6, entity.getIsHD());
        final int _tmp;
        // Stored as integer 1 or 0. Readers treat any non-zero value as true.
        _tmp = entity.getIsLocalData() ? 1 : 0;
        statement.E0(7, _tmp);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object saveStickers(final DownloadStickerEntity[] stickers,
      final Continuation<? super Unit> continuation) {
    return f4.f_2.a(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The finally block guarantees that __db.i() follows __db.e() even when saving throws.
        __db.e();
        try {
          __insertionAdapterOfDownloadStickerEntity.k(stickers);
          __db.C();
          return Unit.INSTANCE;
        } finally {
          __db.i();
        }
      }
    }, continuation);
  }

  @Override
  public w0_2<Integer, DownloadStickerEntity> getPagingData() {
    // Rows with equal createTime come back in no defined order.
    final String _sql = "SELECT * FROM mine_download_sticker order by createTime desc";
    final m0_2 _statement = m0_2.a(_sql, 0);
    return new h4.a_2<DownloadStickerEntity>(_statement, __db, "mine_download_sticker") {
      @Override
      @NonNull
      protected List<DownloadStickerEntity> n(@NonNull final Cursor cursor) {
        final int _cursorIndexOfId = j4.a_2.e(cursor, "id");
        final int _cursorIndexOfOriginal = j4.a_2.e(cursor, "original");
        final int _cursorIndexOfThumb = j4.a_2.e(cursor, "thumb");
        final int _cursorIndexOfCreateTime = j4.a_2.e(cursor, "createTime");
        final int _cursorIndexOfAnim = j4.a_2.e(cursor, "anim");
        final int _cursorIndexOfIsHD = j4.a_2.e(cursor, "isHD");
        final int _cursorIndexOfIsLocalData = j4.a_2.e(cursor, "isLocalData");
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
          // Any non-zero stored value reads as true, for example 2 gives true.
          _tmpIsLocalData = _tmp != 0;
          _result.add(new DownloadStickerEntity(_tmpId,_tmpOriginal,_tmpThumb,_tmpCreateTime,_tmpAnim,_tmpIsHD,_tmpIsLocalData));
        }
        return _result;
      }
    };
  }

  @Override
  public List<DownloadStickerEntity> getStickers() {
    // No ORDER BY, so row order is unspecified, unlike getPagingData.
    final String _sql = "SELECT * FROM mine_download_sticker";
    final m0_2 _statement = m0_2.a(_sql, 0);
    __db.d();
    final Cursor _cursor = j4.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = j4.a_2.e(_cursor, "id");
      final int _cursorIndexOfOriginal = j4.a_2.e(_cursor, "original");
      final int _cursorIndexOfThumb = j4.a_2.e(_cursor, "thumb");
      final int _cursorIndexOfCreateTime = j4.a_2.e(_cursor, "createTime");
      final int _cursorIndexOfAnim = j4.a_2.e(_cursor, "anim");
      final int _cursorIndexOfIsHD = j4.a_2.e(_cursor, "isHD");
      final int _cursorIndexOfIsLocalData = j4.a_2.e(_cursor, "isLocalData");
      final List<DownloadStickerEntity> _result = new ArrayList<DownloadStickerEntity>(_cursor.getCount());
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean contains(final String id) {
    // EXISTS yields a single row holding 0 or 1. A null id is bound as NULL, and id = NULL never
    // matches in SQL, so contains(null) returns false.
    final String _sql = "SELECT EXISTS(SELECT id FROM mine_download_sticker where id = ? LIMIT 1)";
    final m0_2 _statement = m0_2.a(_sql, 1);
    if (id == null) {
      _statement.P0(1);
    } else {
      _statement.v0(1, id);
    }
    __db.d();
    final Cursor _cursor = j4.b_2.b(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // Fallback when the cursor has no row.
        _result = false;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even when the query throws.
      _cursor.close();
      _statement.release();
    }
  }
}
