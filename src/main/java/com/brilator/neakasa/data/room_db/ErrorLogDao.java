/*
 * Declares the Room operations on ErrorLog rows. Insert replaces on a key conflict, and delete and
 * update match a row by its key. Both queries filter by reported and aliUserId: one returns all
 * matches and the other at most one.
 */
package com.brilator.neakasa.data.room_db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brilator.neakasa.data.room_db.entity.ErrorLog;

import java.util.List;

@Dao
public interface ErrorLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ErrorLog errorLog);

    @Delete
    void deleteLog(ErrorLog errorLog);

    @Update
    void updateLog(ErrorLog errorLog);

    @Query("SELECT * FROM ErrorLog where reported=:reported and aliUserId=:aliUerId")
    List<ErrorLog> queryReportedLogs(int reported, int aliUerId);

    @Query("SELECT * FROM ErrorLog where reported=:reported and aliUserId=:aliUerId limit 1")
    ErrorLog findLatestOne(int reported, int aliUerId);
}
