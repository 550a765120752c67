/*
 * Wraps one Room database in a lazily created singleton and runs each of its reads and writes on
 * one background thread. Writes are fire-and-forget, while queries pass their result to a callback
 * launched on the main dispatcher. The executor is single-threaded, so operations run one at a
 * time in the order they were submitted, and a query issued after an insert sees that insert.
 * closeDb queues the close behind any pending work and drops the singleton.
 */
package com.brilator.ft_common.data.room_db.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.room_db.entity.CleanRecord
import com.brilator.ft_common.data.room_db.entity.ErrorLog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppDataBaseHelper private constructor() {

    companion object {
        @Volatile
        private var instance : AppDataBaseHelper ? = null

        /**
         * Double-checked locking: the first check skips the lock once the helper exists, and the
         * second check, inside the lock, stops two threads that both saw null from each building a
         * helper.
         */
        fun getInstance() : AppDataBaseHelper {
            if (instance == null) {
                synchronized(AppDataBaseHelper::class) {
                    if (instance == null) {
                        instance = AppDataBaseHelper()
                    }
                }
            }
            return instance!!
        }

        private val MIGRATION_1_2 : Migration = object : Migration(1, 2) {
            override fun migrate(database : SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Folder ADD COLUMN age INTEGER NOT NULL default 0")
            }
        }
    }

    /**
     * Also set as Room's query executor, so Room's own queries run on this same single thread.
     */
    private val executor : ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Built when the helper is constructed, which is on the first getInstance call, and uses the
     * application instance as context.
     */
    private val appDataBase : AppDataBase = Room.databaseBuilder(
        MainApplication.getInstance(),
        AppDataBase::class.java, "neabot.db"
    )
        .setQueryExecutor(executor)
        .addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db : SupportSQLiteDatabase) {
            }

            override fun onOpen(db : SupportSQLiteDatabase) {
            }
        })
        .build()

    fun insertLog(log : ErrorLog) {
        executor.execute { appDataBase.errorLogDao().insert(log) }
    }

    fun queryReportedLogs(iotId : Int, errorType : Int, cb : (List<ErrorLog>) -> Unit) {
        executor.execute {
            val list = appDataBase.errorLogDao().queryReportedLogs(iotId, errorType)
            // The DAO call stays on the executor thread, but the callback runs on the main thread,
            // so it may touch UI.
            CoroutineScope(Dispatchers.Main).launch {
                cb(list)
            }
        }
    }

    fun queryLatestUnreportedLog(userId : Int, cb : (ErrorLog) -> Unit) {
        executor.execute {
            val log = appDataBase.errorLogDao().findLatestOne(0, userId)
            CoroutineScope(Dispatchers.Main).launch {
                cb(log)
            }
        }
    }

    fun updateLog(log : ErrorLog) {
        executor.execute { appDataBase.errorLogDao().updateLog(log) }
    }

    fun deleteLog(log : ErrorLog) {
        executor.execute { appDataBase.errorLogDao().deleteLog(log) }
    }

    /*************************************场记录数据 ************************************************************/
    fun insertRecord(record : CleanRecord) {
        executor.execute { appDataBase.cleanRecordDao().insert(record) }
    }

    fun queryRecord(mapId : Int, iotId : String, cb : (CleanRecord?) -> Unit) {
        executor.execute {
            val cleanRecord = appDataBase.cleanRecordDao().queryRecord(mapId, iotId)
            CoroutineScope(Dispatchers.Main).launch {
                cb(cleanRecord)
            }
        }
    }

    fun updateRecord(record : CleanRecord) {
        executor.execute { appDataBase.cleanRecordDao().updateRecord(record) }
    }

    fun deleteRecords(mapId : Int, iotId : String) {
        executor.execute { appDataBase.cleanRecordDao().deleteRecords(mapId, iotId) }
    }

    /*************************************Other ************************************************************/

    fun closeDb() {
        executor.execute { appDataBase.close() }
        // shutdown still runs tasks already queued, including the close, but refuses any new ones.
        executor.shutdown()
        // The next getInstance opens the database again.
        instance = null
    }
}
