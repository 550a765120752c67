/*
 * Captures the generic type List<List<Int>> so Gson can deserialize JSON into nested integer
 * lists.
 */
package com.brilator.ft_sweep_robot.activity

import com.google.gson.reflect.TypeToken

class DoubleListTypeToken : TypeToken<List<List<Int>>>() {
}
