/*
 * Gson type token keeping the generic type List<List<Int>> for parsing.
 */
package com.brilator.neakasa.activity.home

import com.google.gson.reflect.TypeToken

class CopyDoubleListTypeToken : TypeToken<List<List<Int>>>() {}
