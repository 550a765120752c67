/*
 * Abstract Room database type whose two abstract methods are where a subclass supplies the
 * ErrorLogDao and CleanRecordDao.
 */
package com.brilator.ft_common.data.room_db.db;

import androidx.room.RoomDatabase;

import com.brilator.ft_common.data.room_db.CleanRecordDao;
import com.brilator.ft_common.data.room_db.ErrorLogDao;

/**
 * Each abstract method indicates a DAO class.
 */
public abstract class AppDataBase extends RoomDatabase {
    abstract ErrorLogDao errorLogDao();
    abstract CleanRecordDao cleanRecordDao();
}
