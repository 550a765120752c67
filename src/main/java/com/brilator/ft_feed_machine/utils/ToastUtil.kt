/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.brilator.ft_feed_machine.utils

import android.content.Context
import android.widget.Toast

class ToastUtil {
    companion object{
        fun shortToast(context: Context,tips:String){
            Toast.makeText(context,tips,Toast.LENGTH_SHORT).show()

        }
    }
}
