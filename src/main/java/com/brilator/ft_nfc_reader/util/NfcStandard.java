package com.brilator.ft_nfc_reader.util;

import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

public class NfcStandard {

    /**
     * A tag is writable when it already holds NDEF and is not read-only, or when it can be
     * formatted to NDEF.
     */
    public static boolean isTagWritable(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            return ndef.isWritable();
        }
        return NdefFormatable.get(tag) != null;
    }

    /**
     * The tag's UID as upper-case hex, two digits a byte, e.g. "04A2B3C4D5E680".
     */
    public static String getTagId(Tag tag) {
        StringBuilder sb = new StringBuilder();
        for (byte b : tag.getId()) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
