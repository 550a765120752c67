/*
 * Declares Room access to error log rows: insert, update and delete by entity, a list of reported
 * logs for one iotId and error type, and the newest unreported log by happenTime.
 */
package com.brilator.ft_common.data.room_db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brilator.ft_common.data.room_db.entity.ErrorLog;

import java.util.List;

@Dao
public interface ErrorLogDao {

    /**
     * Without a conflict strategy, inserting a log whose primary key already exists fails.
     */
    @Insert
    void insert(ErrorLog errorLog);

    /**
     * Update matches the row by the log's primary key; a log with no stored row changes nothing.
     */
    @Update
    void updateLog(ErrorLog errorLog);


    @Delete
    void deleteLog(ErrorLog errorLog);

    /**
     * 查找已上报的数据
     * @param iotId
     */
    @Query("SELECT * FROM ERRORLOG WHERE reported=1 AND iotId=:iotId AND errorType=:errorType")
    List<ErrorLog> queryReportedLogs(int iotId,int errorType);


    /**
     * 查找没有上报的最新数据
     * @param iotId
     */
    @Query("SELECT * FROM ERRORLOG WHERE reported IS NULL or reported=0 order by happenTime desc limit 0,1")
    ErrorLog findLatestOne(int iotId,int errorType);
}
