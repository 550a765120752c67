/*
 * Builds an android.os.Message that carries a what code and one integer argument.
 */
package com.brilator.ft_feed_machine.utils

import android.os.Message

class MessageUtil {
    companion object{
        fun getMessage(msgWhat: Int, arg: Int): Message {
            val message = Message();
            message.what = msgWhat;
            message.arg1 = arg;
            return message
        }
    }
}
