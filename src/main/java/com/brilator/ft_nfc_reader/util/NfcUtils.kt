package com.brilator.ft_nfc_reader.util

import android.content.Context
import android.nfc.NfcAdapter

object NfcUtils {
    /**
     * False on a device without NFC as well as when NFC is switched off.
     */
    fun isNfcEnable(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
}
