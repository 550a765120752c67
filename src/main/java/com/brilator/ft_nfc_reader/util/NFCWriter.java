package com.brilator.ft_nfc_reader.util;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import java.io.IOException;

public class NFCWriter {
    private static final String TAG = "NFCWriter";

    /**
     * Writes an Android Application Record naming the package, so a tap on the tag opens this app.
     * A tag without NDEF is formatted with it. Returns false when the tag is read-only, too small,
     * or the write fails.
     */
    public boolean writeExternalPackage(Tag tag, String packageName) {
        NdefMessage message = new NdefMessage(NdefRecord.createApplicationRecord(packageName));
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                ndef.connect();
                if (!ndef.isWritable() || ndef.getMaxSize() < message.toByteArray().length) {
                    return false;
                }
                ndef.writeNdefMessage(message);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "write failed", e);
                return false;
            } finally {
                close(ndef);
            }
        }
        NdefFormatable formatable = NdefFormatable.get(tag);
        if (formatable != null) {
            try {
                formatable.connect();
                formatable.format(message);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "format failed", e);
                return false;
            } finally {
                close(formatable);
            }
        }
        return false;
    }

    private void close(java.io.Closeable tech) {
        try {
            tech.close();
        } catch (IOException ignored) {
        }
    }
}
