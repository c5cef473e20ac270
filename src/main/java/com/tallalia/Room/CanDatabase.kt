package com.tallalia.Room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's Room database: the logged-in user (ApiResponseModels.ResponsePassword) and the
 * country list (CountrycodeTB). Its implementation is the hand-written CanDatabase_Impl, since
 * no annotation processor runs on this code.
 */
abstract class CanDatabase : RoomDatabase() {

    abstract fun userLoginDataDao(): UserDetailsDao

    abstract fun dataDao(): CountryDao

    /**
     * Fills the country table the first time the database file is created. The insert cannot run
     * inside onCreate itself (the database is still being opened), so it is launched on the scope
     * handed to getDatabase.
     */
    private class CanDatabaseCallback(private val scope: CoroutineScope) : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    CountrycodeTB.populateData()?.let { database.dataDao().insertAll(it) }
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: CanDatabase? = null

        /**
         * One database for the whole process. Only the first caller's scope is used, for the
         * one-time country fill.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): CanDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    CanDatabase::class.java,
                    "can_database"
                )
                    .addCallback(CanDatabaseCallback(scope))
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
