/*
 * Stores and reads primitive values in one private SharedPreferences file that is opened on first
 * use. putData and getData choose a typed helper by the runtime type of the value or the default,
 * so the default passed to getData also sets the type that is read. Writes go through apply, which
 * returns before the file is written to disk.
 */
package com.brilator.ft_common.util.kt_util

import android.content.Context
import android.content.SharedPreferences
import com.brilator.ft_common.app.MainApplication
import kotlinx.coroutines.runBlocking
import kotlin.LazyThreadSafetyMode

class EasyDataStore private constructor() {

    companion object {
         /**
          * The SYNCHRONIZED lazy delegate opens the file once, even when the first accesses are
          * concurrent. After that, get() and every instance use the same SharedPreferences.
          */
         private val dataStore: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainApplication.getInstance()
                .getSharedPreferences("neakasa", Context.MODE_PRIVATE)
        }

        /**
         * Gives callers direct access to the shared preferences, outside the typed helpers.
         */
        fun get(): SharedPreferences {
            return dataStore
        }
    }

    fun <T> putData(key: String, value: T) {
        // None of the helpers suspend, so runBlocking just runs the chosen branch on the calling
        // thread.
        runBlocking {
            // A null value or any other type, such as a List, falls to else and throws
            // IllegalArgumentException.
            when (value) {
                is Int -> putIntData(key, value)
                is Long -> putLongData(key, value)
                is String -> putStringData(key, value)
                is Boolean -> putBooleanData(key, value)
                is Float -> putFloatData(key, value)
                is Double -> putDoubleData(key, value)
                else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
            }
        }
    }

    fun <T> getData(key: String, defaultValue: T): T {
        // Example: getData("n", 0L) reads with getLong. If "n" holds a String, SharedPreferences
        // throws ClassCastException. A null default falls to else.
        return when (defaultValue) {
            is Int -> getIntData(key, defaultValue)
            is Long -> getLongData(key, defaultValue)
            is String -> getStringData(key, defaultValue)
            is Boolean -> getBooleanData(key, defaultValue)
            is Float -> getFloatData(key, defaultValue)
            is Double -> getDoubleData(key, defaultValue)
            else -> throw IllegalArgumentException("This type cannot be saved to the Data Store")
        } as T
    }





    internal fun putIntData(key: String, value: Int) {
        dataStore.edit().putInt(key, value).apply()
    }

    internal fun putLongData(key: String, value: Long) {
        dataStore.edit().putLong(key, value).apply()
    }

    internal fun putStringData(key: String, value: String) {
        dataStore.edit().putString(key, value).apply()
    }

    internal fun putBooleanData(key: String, value: Boolean) {
        dataStore.edit().putBoolean(key, value).apply()
    }

    internal fun putFloatData(key: String, value: Float) {
        dataStore.edit().putFloat(key, value).apply()
    }

    // SharedPreferences has no double type, so doubles are stored as floats
    internal fun putDoubleData(key: String, value: Double) {
        dataStore.edit().putFloat(key, value.toFloat()).apply()
    }


    private fun getIntData(key: String,default: Int=0): Int {
        return dataStore.getInt(key, default)

    }

    private fun getLongData(key: String,default:Long=0L): Long {
        return dataStore.getLong(key, default)

    }

    /**
     * A null result here is still cast to T by getData.
     */
    private fun getStringData(key: String,default:String?=null): String? {
        return dataStore.getString(key, default)

    }

    private fun getBooleanData(key: String,default:Boolean=false): Boolean {
        return dataStore.getBoolean(key, default)
    }

    private fun getFloatData(key: String,default:Float=0f): Float {
        return dataStore.getFloat(key, default)
    }

    private fun getDoubleData(key: String,default:Double=0.0): Double {
        // Example: 0.1 is stored as 0.1f and reads back as about 0.10000000149, so doubles lose
        // precision.
        return dataStore.getFloat(key, default.toFloat()).toDouble()
    }



}
