package com.brilator.ft_nfc_reader;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;

/**
 * Stand-in for an NFC sticker (NFC-A, NDEF, 137 bytes) held to the phone: the tag the platform hands to the app,
 * with a tag service that keeps what the app writes to it, and the intents the NFC service sends for a tap.
 */
final class NfcTag {
    final byte[] id;
    final boolean writable;
    NdefMessage written;

    NfcTag(byte[] id, boolean writable) {
        this.id = id;
        this.writable = writable;
    }

    /** The tag as the platform gives it to the app for one tap. */
    Tag tag() {
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, written);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefWrite":
                            if (!writable) return -1;
                            written = (NdefMessage) args[1];
                            return 0;
                        case "ndefRead":
                            return written;
                        case "isNdef":
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        case "ndefIsWritable":
                            return writable;
                        case "getTechList":
                            return new int[]{TagTechnology.NFC_A, TagTechnology.NDEF};
                        default:
                            Class<?> r = method.getReturnType();
                            return r == int.class ? 0 : r == boolean.class ? false : null;
                    }
                });
        Tag tag = new Tag(id, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{nfcA, ndef}, 1, 0, service);
        // Robolectric's TagTechnology.connect() only marks the technology object connected; the tag records it here
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    /** The intent that the NFC service dispatches for a tap: NDEF_DISCOVERED by the first record, once written. */
    android.content.Intent tap() {
        android.content.Intent intent = written == null
                ? new android.content.Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                : new android.content.Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, written.getRecords()[0].toUri())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{written});
        return intent.putExtra(NfcAdapter.EXTRA_TAG, tag()).putExtra(NfcAdapter.EXTRA_ID, id);
    }
}
