/*
 * Builds the Room open helper for the app's two-table database. On first creation the delegate
 * creates the tables and the room_master_table hash row. For destructive migration it drops the
 * tables, and it checks each table's live shape against the expected columns.
 * createInvalidationTracker registers both tables so observable queries rerun after writes to
 * them, and clearAllTables empties them in one transaction. The two DAO getters build their
 * implementations lazily, once per database instance, and pass this object as their RoomDatabase.
 */
package com.tallalia.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of CanDatabase (version 1): the ResponsePassword table read and written by
 * UserDetailsDao_Impl and the CountrycodeTB table read and written by CountryDao_Impl. The column
 * lists here must match the SQL in those two classes exactly, including the column
 * "userparentID " with its trailing space.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CanDatabase_Impl extends CanDatabase {
  // Cached DAO; volatile so that the unlocked first read in userLoginDataDao sees a fully built
  // instance published by another thread.
  private volatile UserDetailsDao _userDetailsDao;

  private volatile CountryDao _countryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The string passed after this delegate serves as both the identity hash and
    // the legacy hash, and Room compares it with the one stored in room_master_table when opening.
    // It must therefore stay identical to the literal written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and constraints here are what onValidateSchema expects: srno is the
        // autoincrement key, the four is* flags are NOT NULL INTEGER, and every other column is
        // nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResponsePassword` (`srno` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `isSuperAdmin` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `isClient` INTEGER NOT NULL, `isEmployee` INTEGER NOT NULL, `useruserID` TEXT, `usersr` TEXT, `useruserName` TEXT, `usercompanyName` TEXT, `usercountryCode` TEXT, `userparentID ` TEXT, `usermobile` TEXT, `useruserType` TEXT, `usersignUpProcessLvl` TEXT, `userroleID` TEXT, `userloginID` TEXT, `userempPartyACTBSr` TEXT, `userempGroupName` TEXT, `userprofilePic` TEXT, `useronBoardDate` TEXT, `userdob` TEXT, `userdoa` TEXT)");
        // countryName and code are NOT NULL, so with the INSERT OR IGNORE used by CountryDao_Impl
        // an entity holding a null name or code is skipped rather than stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CountrycodeTB` (`countryName` TEXT NOT NULL, `code` TEXT NOT NULL, `sr` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes INSERT OR REPLACE keep a single row holding the hash, overwriting it
        // if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3af64788e5d950d67c9e582d31073a57')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room uses this for destructive migration; both tables are dropped before the builder's
        // callbacks are told, and createAllTables then rebuilds them empty.
        _db.execSQL("DROP TABLE IF EXISTS `ResponsePassword`");
        _db.execSQL("DROP TABLE IF EXISTS `CountrycodeTB`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs once, when the file is first created; CanDatabase's callback fills the country
        // table from here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is set up on it before the
        // builder's onOpen callbacks run, so those callbacks get a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Neither table in this schema is an FTS table; the call is a fixed step of Room's
        // migration sequence.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of ResponsePassword, sized for its 23 columns. Each Column gives name,
        // SQL type, NOT NULL, position in the primary key (0 when not part of it) and default
        // value; srno is the only column with position 1.
        final HashMap<String, TableInfo.Column> _columnsResponsePassword = new HashMap<String, TableInfo.Column>(23);
        _columnsResponsePassword.put("srno", new TableInfo.Column("srno", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("isSuperAdmin", new TableInfo.Column("isSuperAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("isAdmin", new TableInfo.Column("isAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("isClient", new TableInfo.Column("isClient", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("isEmployee", new TableInfo.Column("isEmployee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("useruserID", new TableInfo.Column("useruserID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("usersr", new TableInfo.Column("usersr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("useruserName", new TableInfo.Column("useruserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("usercompanyName", new TableInfo.Column("usercompanyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("usercountryCode", new TableInfo.Column("usercountryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userparentID ", new TableInfo.Column("userparentID ", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("usermobile", new TableInfo.Column("usermobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("useruserType", new TableInfo.Column("useruserType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("usersignUpProcessLvl", new TableInfo.Column("usersignUpProcessLvl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userroleID", new TableInfo.Column("userroleID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userloginID", new TableInfo.Column("userloginID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userempPartyACTBSr", new TableInfo.Column("userempPartyACTBSr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userempGroupName", new TableInfo.Column("userempGroupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userprofilePic", new TableInfo.Column("userprofilePic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("useronBoardDate", new TableInfo.Column("useronBoardDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userdob", new TableInfo.Column("userdob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResponsePassword.put("userdoa", new TableInfo.Column("userdoa", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResponsePassword = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResponsePassword = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResponsePassword = new TableInfo("ResponsePassword", _columnsResponsePassword, _foreignKeysResponsePassword, _indicesResponsePassword);
        // Reads the table as it exists in the file (columns, foreign keys, indices) and compares
        // the whole description, so any added, missing or retyped column makes the two unequal.
        final TableInfo _existingResponsePassword = TableInfo.read(_db, "ResponsePassword");
        if (! _infoResponsePassword.equals(_existingResponsePassword)) {
          // The first mismatch returns at once, so CountrycodeTB is checked only when
          // ResponsePassword matches; the message prints both descriptions side by side.
          return new RoomOpenHelper.ValidationResult(false, "ResponsePassword(com.tallalia.ApiClient.ApiResponseModels.ResponsePassword).\n"
                  + " Expected:\n" + _infoResponsePassword + "\n"
                  + " Found:\n" + _existingResponsePassword);
        }
        final HashMap<String, TableInfo.Column> _columnsCountrycodeTB = new HashMap<String, TableInfo.Column>(3);
        _columnsCountrycodeTB.put("countryName", new TableInfo.Column("countryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountrycodeTB.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sr is NOT NULL with primary-key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT
        // in createAllTables.
        _columnsCountrycodeTB.put("sr", new TableInfo.Column("sr", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountrycodeTB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountrycodeTB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountrycodeTB = new TableInfo("CountrycodeTB", _columnsCountrycodeTB, _foreignKeysCountrycodeTB, _indicesCountrycodeTB);
        final TableInfo _existingCountrycodeTB = TableInfo.read(_db, "CountrycodeTB");
        if (! _infoCountrycodeTB.equals(_existingCountrycodeTB)) {
          return new RoomOpenHelper.ValidationResult(false, "CountrycodeTB(com.tallalia.Room.CountrycodeTB).\n"
                  + " Expected:\n" + _infoCountrycodeTB + "\n"
                  + " Found:\n" + _existingCountrycodeTB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3af64788e5d950d67c9e582d31073a57", "3af64788e5d950d67c9e582d31073a57");
    // The file name comes from the builder's configuration, and the callback above is what the
    // platform helper invokes on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so only the two named tables are tracked; a
    // LiveData query over either one, such as CountryDao_Impl.getAllCountry, reruns after writes
    // to it.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ResponsePassword","CountrycodeTB");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ResponsePassword`");
      _db.execSQL("DELETE FROM `CountrycodeTB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. The checkpoint copies the write-ahead log into the main
      // file, then VACUUM shrinks the file. SQLite refuses VACUUM inside a transaction, so it is
      // skipped while a caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Creates the DAO on first use with double-checked locking on this database, so concurrent
  // callers all receive the same instance.
  @Override
  public UserDetailsDao userLoginDataDao() {
    if (_userDetailsDao != null) {
      return _userDetailsDao;
    } else {
      synchronized(this) {
        if(_userDetailsDao == null) {
          _userDetailsDao = new UserDetailsDao_Impl(this);
        }
        return _userDetailsDao;
      }
    }
  }

  @Override
  public CountryDao dataDao() {
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        if(_countryDao == null) {
          _countryDao = new CountryDao_Impl(this);
        }
        return _countryDao;
      }
    }
  }
}
