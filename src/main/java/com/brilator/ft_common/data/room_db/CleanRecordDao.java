/*
 * Declares the Room queries for clean records, each addressing a row by the pair of map number and
 * iotId.
 */
package com.brilator.ft_common.data.room_db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brilator.ft_common.data.room_db.entity.CleanRecord;

@Dao
public interface CleanRecordDao {
    /**
     * With REPLACE, inserting a record whose primary key already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CleanRecord record);


    //一个mapId+iotId 对应 一个历史记录
    @Update
    void updateRecord(CleanRecord record);

    @Query("DELETE FROM CLEANRECORD WHERE mapId=:mapId and iotId=:iotId ")
    void deleteRecords(int mapId, String iotId);



    @Query("SELECT * FROM CleanRecord where mapId=:mapId and iotId=:iotId")
    CleanRecord queryRecord(int mapId,String iotId);

    /**
     * Returns 0 when no row matches.
     */
    @Query("SELECT COUNT(*) FROM CleanRecord where mapId=:mapId and iotId=:iotId")
    int queryCount(int mapId, String iotId);



}
