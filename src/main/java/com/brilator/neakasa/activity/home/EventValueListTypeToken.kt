/*
 * Gson type token for a nullable list of nullable EventValueBean entries.
 */
package com.brilator.neakasa.activity.home

import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.data.model.EventValueBean

class EventValueListTypeToken :
    TypeToken<List<EventValueBean?>?>() {
}
