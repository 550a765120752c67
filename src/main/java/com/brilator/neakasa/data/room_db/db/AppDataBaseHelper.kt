/*
 * Wraps a Room database in a lazily created, process-wide singleton. Every DAO call is queued on
 * one single-thread executor, which is also Room's query executor, so database work runs off the
 * caller's thread in submission order. Reads return through a callback posted to the main
 * dispatcher; writes give no completion signal. closeDb drops the singleton, closes the database
 * and stops the executor.
 */
package com.brilator.neakasa.data.room_db.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.room_db.entity.CleanRecord
import com.brilator.neakasa.data.room_db.entity.ErrorLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppDataBaseHelper private constructor() {

    /**
     * With a single thread, a read queued after a write (for example queryReportedLogs after
     * insertLog) sees that write.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val appDataBase = Room.databaseBuilder(
        MainApplication.instance,
        AppDataBase::class.java,
        "neabot.db"
    )
        .setQueryExecutor(executor)
        .addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
            }
        })
        .build()


    // 上报的错误日志记录
    fun insertLog(log: ErrorLog) {
        // Returns at once; if the insert fails, it throws on the executor thread, not to the
        // caller.
        executor.execute { appDataBase.errorLogDao().insert(log) }
    }

    fun queryReportedLogs(isReport: Int, userId: Int, cb: (logList: List<ErrorLog>) -> Unit) {
        executor.execute {
            val logs = appDataBase.errorLogDao().queryReportedLogs(isReport, userId)
            // Each call makes a new scope that moves to the main thread, so cb may touch UI;
            // nothing here cancels it.
            CoroutineScope(Dispatchers.Main).launch { cb(logs) }
        }
    }

    fun queryLatestUnreportedLog(userId: Int, cb: (log: ErrorLog) -> Unit) {
        executor.execute {
            // The first DAO argument is fixed at 0, the same slot that queryReportedLogs fills
            // with isReport.
            val log = appDataBase.errorLogDao().findLatestOne(0, userId)
            CoroutineScope(Dispatchers.Main).launch { cb(log) }
        }
    }

    fun updateLog(log: ErrorLog) {
        executor.execute { appDataBase.errorLogDao().updateLog(log) }
    }

    fun deleteLog(log: ErrorLog) {
        executor.execute { appDataBase.errorLogDao().deleteLog(log) }
    }


    // 清理记录
    fun insertRecord(record: CleanRecord) {
        executor.execute { appDataBase.cleanRecordDao().insert(record) }
    }

    fun queryRecord(mapId: Int, iotId: String, cb: (record: CleanRecord) -> Unit) {
        executor.execute {
            val record = appDataBase.cleanRecordDao().queryRecord(mapId, iotId)
            CoroutineScope(Dispatchers.Main).launch { cb(record) }
        }
    }

    fun updateRecord(record: CleanRecord) {
        executor.execute { appDataBase.cleanRecordDao().updateRecord(record) }
    }

    fun deleteRecords(mapId: Int, iotId: String) {
        executor.execute { appDataBase.cleanRecordDao().deleteRecords(mapId, iotId) }
    }


    fun closeDb() {
        synchronized(AppDataBaseHelper::class) {
            // The identity check stops a racing close from clearing a newer helper that
            // getInstance built; the shared lock orders this step against creation.
            if (instance === this) instance = null
        }
        appDataBase.close()
        // After shutdown, calls to the other methods on this instance throw
        // RejectedExecutionException; getInstance then builds a new helper.
        executor.shutdown()
    }

    companion object {

        /**
         * Volatile lets the unlocked check in getInstance see a fully built helper that another
         * thread wrote.
         */
        @Volatile
        private var instance: AppDataBaseHelper? = null

        fun getInstance(): AppDataBaseHelper {
            if (instance == null) {
                synchronized(AppDataBaseHelper::class) {
                    // Checked again under the lock, so two threads that both saw null create only
                    // one helper and one database.
                    if (instance == null) {
                        instance = AppDataBaseHelper()
                    }
                }
            }
            return instance!!
        }


        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Folder ADD COLUMN age INTEGER NOT NULL default 0")
            }
        }
    }
}
