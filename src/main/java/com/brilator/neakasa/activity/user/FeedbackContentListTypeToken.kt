/*
 * Captures the generic type List<FeedbackContent> so Gson can deserialize a JSON array into
 * feedback items.
 */
package com.brilator.neakasa.activity.user

import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.activity.vm.FeedbackContent

class FeedbackContentListTypeToken : TypeToken<List<FeedbackContent>>() {
}
