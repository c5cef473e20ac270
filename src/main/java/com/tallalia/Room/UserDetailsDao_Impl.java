/*
 * Keeps one user record, a password response holding a token, four role flags and an optional
 * nested user, in the single-table ResponsePassword store, and exposes insert, update, delete-all
 * and an observable read. Writes flatten the nested user into seventeen user-prefixed columns and
 * turn the flags into 1/0 integers. The read rebuilds the same object from the first row of the
 * table. Every write runs on the calling thread inside its own transaction on the shared database.
 * The read re-queries whenever the table changes, so writes made through this class reach
 * observers of getGetUser without further calls.
 */
package com.tallalia.Room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tallalia.ApiClient.ApiResponseModels;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserDetailsDao_Impl implements UserDetailsDao {
  /**
   * Database shared by the two adapters, the delete statement and the LiveData query; every
   * transaction and every observation of the table goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; on each insert it binds all 23 columns of a ResponsePassword
   * into its prepared INSERT.
   */
  private final EntityInsertionAdapter<ApiResponseModels.ResponsePassword> __insertionAdapterOfResponsePassword;

  /**
   * Built once in the constructor; binds the same 23 columns as the insert adapter, plus the srno
   * again as the key of the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<ApiResponseModels.ResponsePassword> __updateAdapterOfResponsePassword;

  /**
   * Holds the table-wide DELETE; a caller acquires and releases it around each run so the compiled
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  /**
   * Only creates the statement holders; no SQL runs until a DAO method is called.
   */
  public UserDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResponsePassword = new EntityInsertionAdapter<ApiResponseModels.ResponsePassword>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a constraint get skipped with no error, so inserting
        // an existing key keeps the stored row unchanged. nullif(?, 0) turns an srno of 0 into
        // NULL, while an srno of 5 is stored as 5. Column `userparentID ` keeps its trailing space
        // here, in the UPDATE and in the read lookup, so all three must stay identical.
        return "INSERT OR IGNORE INTO `ResponsePassword` (`srno`,`token`,`isSuperAdmin`,`isAdmin`,`isClient`,`isEmployee`,`useruserID`,`usersr`,`useruserName`,`usercompanyName`,`usercountryCode`,`userparentID `,`usermobile`,`useruserType`,`usersignUpProcessLvl`,`userroleID`,`userloginID`,`userempPartyACTBSr`,`userempGroupName`,`userprofilePic`,`useronBoardDate`,`userdob`,`userdoa`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiResponseModels.ResponsePassword value) {
        // Parameter numbers follow the column order of the query above: 1 is srno, 2 is token, 3
        // to 6 the flags and 7 to 23 the nested user fields.
        stmt.bindLong(1, value.getSrno());
        // A null token is bound as SQL NULL; each nullable string below follows the same check.
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        final int _tmp;
        // A boolean is stored as an integer, with true as 1 and false as 0; the read side treats
        // any non-zero value as true.
        _tmp = value.isSuperAdmin() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdmin() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isClient() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEmployee() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        // The nested user has no table of its own; its fields fill columns 7 to 23 of this row.
        final ApiResponseModels.ResponsePassword.User _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getUserID() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getUserID());
          }
          if (_tmpUser.getSr() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpUser.getSr());
          }
          if (_tmpUser.getUserName() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpUser.getUserName());
          }
          if (_tmpUser.getCompanyName() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpUser.getCompanyName());
          }
          if (_tmpUser.getCountryCode() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpUser.getCountryCode());
          }
          if (_tmpUser.getParentID() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpUser.getParentID());
          }
          if (_tmpUser.getMobile() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpUser.getMobile());
          }
          if (_tmpUser.getUserType() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpUser.getUserType());
          }
          if (_tmpUser.getSignUpProcessLvl() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpUser.getSignUpProcessLvl());
          }
          if (_tmpUser.getRoleID() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpUser.getRoleID());
          }
          if (_tmpUser.getLoginID() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpUser.getLoginID());
          }
          if (_tmpUser.getEmpPartyACTBSr() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpUser.getEmpPartyACTBSr());
          }
          if (_tmpUser.getEmpGroupName() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpUser.getEmpGroupName());
          }
          if (_tmpUser.getProfilePic() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpUser.getProfilePic());
          }
          if (_tmpUser.getOnBoardDate() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpUser.getOnBoardDate());
          }
          if (_tmpUser.getDob() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpUser.getDob());
          }
          if (_tmpUser.getDoa() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpUser.getDoa());
          }
        } else {
          // With no nested user, all seventeen user columns are bound as NULL; on read, a row
          // whose user columns are all NULL gives back a null user.
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
    this.__updateAdapterOfResponsePassword = new EntityDeletionOrUpdateAdapter<ApiResponseModels.ResponsePassword>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips the change when it would break a constraint. The WHERE matches on srno,
        // so a record whose srno has no stored row changes nothing, and the SET also writes srno
        // back to that same value.
        return "UPDATE OR IGNORE `ResponsePassword` SET `srno` = ?,`token` = ?,`isSuperAdmin` = ?,`isAdmin` = ?,`isClient` = ?,`isEmployee` = ?,`useruserID` = ?,`usersr` = ?,`useruserName` = ?,`usercompanyName` = ?,`usercountryCode` = ?,`userparentID ` = ?,`usermobile` = ?,`useruserType` = ?,`usersignUpProcessLvl` = ?,`userroleID` = ?,`userloginID` = ?,`userempPartyACTBSr` = ?,`userempGroupName` = ?,`userprofilePic` = ?,`useronBoardDate` = ?,`userdob` = ?,`userdoa` = ? WHERE `srno` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApiResponseModels.ResponsePassword value) {
        // Parameters 1 to 23 are bound in the same order and with the same null and boolean
        // handling as the insert adapter, so the two must be edited together.
        stmt.bindLong(1, value.getSrno());
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        final int _tmp;
        _tmp = value.isSuperAdmin() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdmin() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isClient() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isEmployee() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        final ApiResponseModels.ResponsePassword.User _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getUserID() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getUserID());
          }
          if (_tmpUser.getSr() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpUser.getSr());
          }
          if (_tmpUser.getUserName() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpUser.getUserName());
          }
          if (_tmpUser.getCompanyName() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpUser.getCompanyName());
          }
          if (_tmpUser.getCountryCode() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpUser.getCountryCode());
          }
          if (_tmpUser.getParentID() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpUser.getParentID());
          }
          if (_tmpUser.getMobile() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpUser.getMobile());
          }
          if (_tmpUser.getUserType() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpUser.getUserType());
          }
          if (_tmpUser.getSignUpProcessLvl() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpUser.getSignUpProcessLvl());
          }
          if (_tmpUser.getRoleID() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpUser.getRoleID());
          }
          if (_tmpUser.getLoginID() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpUser.getLoginID());
          }
          if (_tmpUser.getEmpPartyACTBSr() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpUser.getEmpPartyACTBSr());
          }
          if (_tmpUser.getEmpGroupName() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpUser.getEmpGroupName());
          }
          if (_tmpUser.getProfilePic() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpUser.getProfilePic());
          }
          if (_tmpUser.getOnBoardDate() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpUser.getOnBoardDate());
          }
          if (_tmpUser.getDob() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpUser.getDob());
          }
          if (_tmpUser.getDoa() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpUser.getDoa());
          }
        } else {
          // A null nested user clears all seventeen user columns of the matched row.
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // Parameter 24 is the WHERE key; it reuses getSrno, so an update can only rewrite the row
        // that already has this srno.
        stmt.bindLong(24, value.getSrno());
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of the table is removed, not just one user.
        final String _query = "DELETE FROM ResponsePassword";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final ApiResponseModels.ResponsePassword user) {
    // Fails at once if the caller is inside a suspending transaction, because these methods block
    // the calling thread.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      // Any constraint conflict is swallowed by OR IGNORE, so the caller gets no sign that the
      // record was not stored.
      __insertionAdapterOfResponsePassword.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction is always closed and a later beginTransaction
      // does not nest inside it.
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final ApiResponseModels.ResponsePassword user) {
    // Same blocking-thread check and commit-or-rollback pattern as insertUser.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the record and runs the UPDATE; the number of rows it returns is dropped
      // here.
      __updateAdapterOfResponsePassword.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and given back in the finally block, so it
    // is released whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE; on an empty table it removes nothing and does not fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases only after endTransaction, so the shared statement is not reused while this
      // transaction is still open.
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  @Override
  public LiveData<ApiResponseModels.ResponsePassword> getGetUser() {
    // Selects every row, but only the first one is turned into a result below.
    final String _sql = "SELECT * FROM ResponsePassword";
    // The query has no parameters, so the argument count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the ResponsePassword table and reruns the callable off the main thread
    // each time that table changes, including after insertUser, updateUser or deleteUser. The
    // false argument means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ResponsePassword"}, false, new Callable<ApiResponseModels.ResponsePassword>() {
      @Override
      public ApiResponseModels.ResponsePassword call() throws Exception {
        // Runs the query without cancellation support; the cursor must be closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so a missing column throws instead of reading
          // the wrong value.
          final int _cursorIndexOfSrno = CursorUtil.getColumnIndexOrThrow(_cursor, "srno");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsSuperAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuperAdmin");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
          final int _cursorIndexOfIsClient = CursorUtil.getColumnIndexOrThrow(_cursor, "isClient");
          final int _cursorIndexOfIsEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmployee");
          final int _cursorIndexOfUserUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "useruserID");
          final int _cursorIndexOfUserSr = CursorUtil.getColumnIndexOrThrow(_cursor, "usersr");
          final int _cursorIndexOfUserUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "useruserName");
          final int _cursorIndexOfUserCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "usercompanyName");
          final int _cursorIndexOfUserCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "usercountryCode");
          // The name carries a trailing space to match the column name used in both write
          // statements.
          final int _cursorIndexOfUserParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "userparentID ");
          final int _cursorIndexOfUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "usermobile");
          final int _cursorIndexOfUserUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "useruserType");
          final int _cursorIndexOfUserSignUpProcessLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "usersignUpProcessLvl");
          final int _cursorIndexOfUserRoleID = CursorUtil.getColumnIndexOrThrow(_cursor, "userroleID");
          final int _cursorIndexOfUserLoginID = CursorUtil.getColumnIndexOrThrow(_cursor, "userloginID");
          final int _cursorIndexOfUserEmpPartyACTBSr = CursorUtil.getColumnIndexOrThrow(_cursor, "userempPartyACTBSr");
          final int _cursorIndexOfUserEmpGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "userempGroupName");
          final int _cursorIndexOfUserProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "userprofilePic");
          final int _cursorIndexOfUserOnBoardDate = CursorUtil.getColumnIndexOrThrow(_cursor, "useronBoardDate");
          final int _cursorIndexOfUserDob = CursorUtil.getColumnIndexOrThrow(_cursor, "userdob");
          final int _cursorIndexOfUserDoa = CursorUtil.getColumnIndexOrThrow(_cursor, "userdoa");
          final ApiResponseModels.ResponsePassword _result;
          // An empty table, for example after deleteUser, makes the observer receive null; with
          // several rows, all but the first are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpSrno;
            // srno is read as an int, so the record class's int srno stays the range of values
            // that round-trips through this read.
            _tmpSrno = _cursor.getInt(_cursorIndexOfSrno);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            final boolean _tmpIsSuperAdmin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSuperAdmin);
            // Any non-zero integer becomes true: a stored 1 or 2 both read as true, 0 reads as
            // false.
            _tmpIsSuperAdmin = _tmp != 0;
            final boolean _tmpIsAdmin;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAdmin);
            _tmpIsAdmin = _tmp_1 != 0;
            final boolean _tmpIsClient;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsClient);
            _tmpIsClient = _tmp_2 != 0;
            final boolean _tmpIsEmployee;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsEmployee);
            _tmpIsEmployee = _tmp_3 != 0;
            final ApiResponseModels.ResponsePassword.User _tmpUser;
            // A user object is rebuilt only if at least one of the seventeen user columns is
            // non-null. So a user that was saved with every field null comes back as null, the
            // same as having no user.
            if (! (_cursor.isNull(_cursorIndexOfUserUserID) && _cursor.isNull(_cursorIndexOfUserSr) && _cursor.isNull(_cursorIndexOfUserUserName) && _cursor.isNull(_cursorIndexOfUserCompanyName) && _cursor.isNull(_cursorIndexOfUserCountryCode) && _cursor.isNull(_cursorIndexOfUserParentID) && _cursor.isNull(_cursorIndexOfUserMobile) && _cursor.isNull(_cursorIndexOfUserUserType) && _cursor.isNull(_cursorIndexOfUserSignUpProcessLvl) && _cursor.isNull(_cursorIndexOfUserRoleID) && _cursor.isNull(_cursorIndexOfUserLoginID) && _cursor.isNull(_cursorIndexOfUserEmpPartyACTBSr) && _cursor.isNull(_cursorIndexOfUserEmpGroupName) && _cursor.isNull(_cursorIndexOfUserProfilePic) && _cursor.isNull(_cursorIndexOfUserOnBoardDate) && _cursor.isNull(_cursorIndexOfUserDob) && _cursor.isNull(_cursorIndexOfUserDoa))) {
              final String _tmpUserID;
              _tmpUserID = _cursor.getString(_cursorIndexOfUserUserID);
              final String _tmpSr;
              _tmpSr = _cursor.getString(_cursorIndexOfUserSr);
              final String _tmpUserName;
              _tmpUserName = _cursor.getString(_cursorIndexOfUserUserName);
              final String _tmpCompanyName;
              _tmpCompanyName = _cursor.getString(_cursorIndexOfUserCompanyName);
              final String _tmpCountryCode;
              _tmpCountryCode = _cursor.getString(_cursorIndexOfUserCountryCode);
              final String _tmpParentID;
              _tmpParentID = _cursor.getString(_cursorIndexOfUserParentID);
              final String _tmpMobile;
              _tmpMobile = _cursor.getString(_cursorIndexOfUserMobile);
              final String _tmpUserType;
              _tmpUserType = _cursor.getString(_cursorIndexOfUserUserType);
              final String _tmpSignUpProcessLvl;
              _tmpSignUpProcessLvl = _cursor.getString(_cursorIndexOfUserSignUpProcessLvl);
              final String _tmpRoleID;
              _tmpRoleID = _cursor.getString(_cursorIndexOfUserRoleID);
              final String _tmpLoginID;
              _tmpLoginID = _cursor.getString(_cursorIndexOfUserLoginID);
              final String _tmpEmpPartyACTBSr;
              _tmpEmpPartyACTBSr = _cursor.getString(_cursorIndexOfUserEmpPartyACTBSr);
              final String _tmpEmpGroupName;
              _tmpEmpGroupName = _cursor.getString(_cursorIndexOfUserEmpGroupName);
              final String _tmpProfilePic;
              _tmpProfilePic = _cursor.getString(_cursorIndexOfUserProfilePic);
              final String _tmpOnBoardDate;
              _tmpOnBoardDate = _cursor.getString(_cursorIndexOfUserOnBoardDate);
              final String _tmpDob;
              _tmpDob = _cursor.getString(_cursorIndexOfUserDob);
              final String _tmpDoa;
              _tmpDoa = _cursor.getString(_cursorIndexOfUserDoa);
              // Arguments are passed in the order of that class's constructor parameters; the bind
              // order above does not have to match it.
              _tmpUser = new ApiResponseModels.ResponsePassword.User(_tmpUserID,_tmpSr,_tmpUserName,_tmpCompanyName,_tmpCountryCode,_tmpParentID,_tmpMobile,_tmpUserType,_tmpSignUpProcessLvl,_tmpRoleID,_tmpLoginID,_tmpEmpPartyACTBSr,_tmpEmpGroupName,_tmpProfilePic,_tmpOnBoardDate,_tmpDob,_tmpDoa);
            }  else  {
              _tmpUser = null;
            }
            // The nested user, which may be null, comes third here, while the flags take the last
            // four constructor positions.
            _result = new ApiResponseModels.ResponsePassword(_tmpSrno,_tmpToken,_tmpUser,_tmpIsSuperAdmin,_tmpIsAdmin,_tmpIsClient,_tmpIsEmployee);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing here frees the cursor on every path, including when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when the callable itself is garbage collected, because
        // the LiveData keeps rerunning the same statement for as long as the callable is held.
        _statement.release();
      }
    });
  }
}
