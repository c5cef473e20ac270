package com.tallalia.Room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the CountrycodeTB table. Name and code are stored exactly as held by the
 * entity (Utils.encrypt output), and sr is the row key.
 */
@SuppressWarnings("unchecked")
public final class CountryDao_Impl implements CountryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountrycodeTB> __insertionAdapterOfCountrycodeTB;

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountrycodeTB = new EntityInsertionAdapter<CountrycodeTB>(__db) {
      @Override
      public String createQuery() {
        // An sr of 0 (every entity built by populateData) is sent as NULL, so SQLite assigns the
        // next rowid and rows keep their insertion order.
        return "INSERT OR IGNORE INTO `CountrycodeTB` (`countryName`,`code`,`sr`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountrycodeTB value) {
        if (value.getCountryName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCountryName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        stmt.bindLong(3, value.getSr());
      }
    };
  }

  /**
   * All rows go in one transaction, so a failure leaves the table as it was.
   */
  @Override
  public void insertAll(final List<CountrycodeTB> countries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountrycodeTB.insert(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData that runs the query again whenever CountrycodeTB is invalidated by a write
   * through this database, so the list appears once the first-run fill has finished.
   */
  @Override
  public LiveData<List<CountrycodeTB>> getAllCountry() {
    final String _sql = "SELECT * FROM CountrycodeTB ORDER BY sr ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"CountrycodeTB"}, false, new Callable<List<CountrycodeTB>>() {
      @Override
      public List<CountrycodeTB> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSr = CursorUtil.getColumnIndexOrThrow(_cursor, "sr");
          final List<CountrycodeTB> _result = new ArrayList<CountrycodeTB>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CountrycodeTB _item;
            final String _tmpCountryName;
            _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item = new CountrycodeTB(_tmpCountryName,_tmpCode);
            final int _tmpSr;
            _tmpSr = _cursor.getInt(_cursorIndexOfSr);
            _item.setSr(_tmpSr);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
