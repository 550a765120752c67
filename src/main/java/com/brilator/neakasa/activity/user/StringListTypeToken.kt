/*
 * Captures List<String> as a generic type so Gson can deserialize a JSON string array.
 */
package com.brilator.neakasa.activity.user

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
}
