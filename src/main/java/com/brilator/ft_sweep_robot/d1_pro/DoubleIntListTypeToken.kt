/*
 * Gson type token that keeps the nested List<List<Int>> generic type for parsing.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.google.gson.reflect.TypeToken

internal class DoubleIntListTypeToken : TypeToken<List<List<Int>>>() {
}
