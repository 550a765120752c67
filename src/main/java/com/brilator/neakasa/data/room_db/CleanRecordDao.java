/*
 * Declares the Room operations on CleanRecord rows, which are deleted, fetched and counted by the
 * pair mapId and iotId. CleanRecordDao_Impl runs them. Insert replaces a row whose key already
 * exists, and update aborts on a constraint conflict.
 */
package com.brilator.neakasa.data.room_db;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brilator.neakasa.data.room_db.entity.CleanRecord;

@androidx.room.Dao
public interface CleanRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CleanRecord record);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateRecord(CleanRecord record);

    @Query("DELETE FROM CLEANRECORD WHERE mapId=:mapId and iotId=:iotId ")
    void deleteRecords(int mapId, String iotId);

    @Query("SELECT * FROM CleanRecord where mapId=:mapId and iotId=:iotId")
    CleanRecord queryRecord(int mapId, String iotId);

    @Query("SELECT COUNT(*) FROM CleanRecord where mapId=:mapId and iotId=:iotId")
    int queryCount(int mapId, String iotId);
}
