/*
 * Reads an Android NFC Tag into a display string: readData probes tag technologies in a fixed
 * order and hands the tag to the first technology-specific reader that matches. Each reader
 * connects, and closes the connection again in a finally block, so no connection is left open
 * after a call. Most readers catch failures and return an empty or partly built string rather than
 * throwing. The IsoDep reader goes further, chaining getSelectCommand, byteToInt, parseRecords and
 * parseRecordsToStrings to turn raw responses into a scaled number and fixed-size records.
 */
package com.brilator.ft_nfc_reader.util;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NFCReader {
    /**
     * Order matters: a tag exposing several technologies, such as both MifareClassic and NfcA, is
     * read only by the first match. Each get call returns null when the tag lacks that technology,
     * and if none match the result is an empty string.
     */
    public static String readData(Tag tag) {
        MifareUltralight ultralight = MifareUltralight.get(tag);
        if (ultralight != null) {
            return readTagUltralight(ultralight);
        }

        MifareClassic mifareClassic = MifareClassic.get(tag);
        if (mifareClassic != null) {
            return readTagClassic(mifareClassic);
        }
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            return readTagIsoDep(isoDep);
        }
        NfcA nfcA = NfcA.get(tag);
        if (nfcA != null) {
            return readTagNfcA(nfcA);
        }
        NfcB nfcB = NfcB.get(tag);
        if (nfcB != null) {
            return readTagNfcB(nfcB);
        }
        NfcF nfcF = NfcF.get(tag);
        if (nfcF != null) {
            return readTagNfcF(nfcF);
        }
        NfcV nfcV = NfcV.get(tag);
        if (nfcV != null) {
            return readTagNfcV(tag, nfcV);
        }
        NfcBarcode nfcBarcode = NfcBarcode.get(tag);
        if (nfcBarcode != null) {
            return readTagBarcode(nfcBarcode);
        }

        return "";
    }


    /**
     * Reads in four calls starting at pages 0, 4, 8 and 12. Each readPages call returns four pages
     * (16 bytes), so together they cover pages 0 to 15 without gaps or overlap. Any failure, even
     * after some pages were read, discards the partial text and returns an empty string.
     */
    private static String readTagUltralight(MifareUltralight mifareUltralight) {
        try {
            mifareUltralight.connect();


            String str1 = "page1：" + NFCReader.toHex(mifareUltralight.readPages(0)) + String.valueOf(0X04) + "\n";

            byte[] page4 = mifareUltralight.readPages(0x04);
            byte[] page8 = mifareUltralight.readPages(0x08);
            byte[] page12 = mifareUltralight.readPages(0x0C);
            return str1 + "page4:" + NFCReader.toHex(page4) +
                    "\n page8:" + NFCReader.toHex(page8) +
                    "\npage12：" + NFCReader.toHex(page12)+"\n";
        } catch (IOException e) {
            return "";
        } catch (Exception e) {
            return "";
        } finally {
            if (mifareUltralight != null) {
                try {
                    mifareUltralight.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * Tries each sector with MifareClassic.KEY_DEFAULT as key A and dumps its blocks only when
     * that succeeds. authA is created outside the try, so after an exception the text gathered so
     * far is still returned, once finally has closed the connection.
     */
    private static String readTagClassic(MifareClassic mifareClassic) {
        StringBuilder authA = new StringBuilder();

        try {
            mifareClassic.connect();

            int type = mifareClassic.getType();
            String typeS = "";
            switch (type) {
                case MifareClassic.TYPE_CLASSIC:
                    typeS = "TYPE_CLASSIC";
                    break;
                case MifareClassic.TYPE_PLUS:
                    typeS = "TYPE_PLUS";
                    break;
                case MifareClassic.TYPE_PRO:
                    typeS = "";
                    break;
                case MifareClassic.TYPE_UNKNOWN:
                    typeS = "TYPE_UNKNOWN";
                    break;
            }

            int sectorCount = mifareClassic.getSectorCount();


            authA.append("").append(typeS).append("")
                    .append(sectorCount).append("")
                    .append(mifareClassic.getBlockCount())
                    .append("个块\n存储空间: ").append(mifareClassic.getSize()).append("");
            for (int i = 0; i < sectorCount; i++) {
                // Authentication must succeed for a sector before readBlock can read any of its
                // blocks, which is why the block reads sit inside this branch.
                boolean isauthentication = mifareClassic.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                if (isauthentication) {
                    authA.append("Sector ").append(i).append("");
                    // Block counts can differ between sectors, so both the count and the first
                    // block index come from the tag. For example, sector 2 with 4-block sectors
                    // starts at block 8 and reads blocks 8 to 11.
                    int blockCount1 = mifareClassic.getBlockCountInSector(i);
                    int firstBlockIndex1 = mifareClassic.sectorToBlock(i);
                    for (int j = 0; j < blockCount1; j++) {
                        byte[] datas = mifareClassic.readBlock(firstBlockIndex1);
                        authA.append("Block ").append(firstBlockIndex1).append(" : ").append(toHex(datas)).append("\n");
                        firstBlockIndex1++;
                    }
                } else {
                    authA.append("Sector ").append(i).append("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mifareClassic != null) {
                try {
                    mifareClassic.close();
                } catch (IOException e) {
                }
            }
        }

        return authA.toString();
    }


    /**
     * Sends one transceive command after connecting and decodes the raw response bytes as UTF-8
     * text rather than formatting them with toHex.
     */
    private static String readTagNfcA(NfcA nfcA) {
        try {
            nfcA.connect();

            if (nfcA.isConnected()) {
                byte[] command = {};

                byte[] response = nfcA.transceive(command);

                nfcA.close();

                if (response != null) {
                    String responseStr = new String(response, StandardCharsets.UTF_8);

                    return responseStr;
                }
            }

            return "";
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        } finally {
            try {
                nfcA.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the application data and protocol info bytes formatted via toHex, and sends nothing
     * to the tag. After an exception the empty string at the end is returned.
     */
    private static String readTagNfcB(NfcB nfcB) {
        try {
            nfcB.connect();
            StringBuilder stringBuilder = new StringBuilder();
            if (nfcB.isConnected()) {
                byte[] bytes = nfcB.getApplicationData();
                byte[] bytes1 = nfcB.getProtocolInfo();
                stringBuilder.append("ApplicationData:")
                        .append(NFCReader.toHex(bytes))
                        .append("\nProtocolInfo:")
                        .append(NFCReader.toHex(bytes1));
            } else {
                stringBuilder.append("not connected");
            }
            nfcB.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                nfcB.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String readTagBarcode(NfcBarcode nfcBarcode) {
        try {
            nfcBarcode.connect();

            byte[] barcode = nfcBarcode.getBarcode();

            nfcBarcode.close();

            return NFCReader.toHex(barcode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                nfcBarcode.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String readTagNfcF(NfcF nfcF) {
        try {
            nfcF.connect();
            nfcF.close();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                nfcF.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a 12-byte command and decodes the response as UTF-8 text. The layout is flags at
     * index 0, command code at 1, the tag UID at 2 to 9, the starting block at 10 and the value
     * 0x03 at 11.
     */
    private static String readTagNfcV(Tag tag, NfcV nfcV) {
        try {
            nfcV.connect();
            if (nfcV.isConnected()) {
                byte[] uid = tag.getId();

                // Addressed ISO 15693 read-multiple-blocks request
                byte commandCode = 0x23;
                byte flags = 0x22;
                byte blockNumber = 0x00;
                byte[] uidBytes = new byte[uid.length];
                System.arraycopy(uid, 0, uidBytes, 0, uid.length);

                // Twelve bytes is 2 header bytes, 8 UID bytes and 2 block fields, so the layout
                // expects getId to return 8 bytes. A longer UID makes arraycopy throw, which is
                // caught and yields an empty string.
                byte[] command = new byte[12];
                command[0] = flags;
                command[1] = commandCode;
                System.arraycopy(uidBytes, 0, command, 2, uidBytes.length);
                command[10] = blockNumber;
                command[11] = 0x03;

                byte[] response = nfcV.transceive(command);

                nfcV.close();

                if (response != null) {
                    String responseStr = new String(response, StandardCharsets.UTF_8);
                    return responseStr;
                }
            }

            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                nfcV.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends two select commands, then reads one response as a number and a second as records. Only
     * IOException is caught, so runtime exceptions from parsing reach readData's caller after
     * finally closes the connection.
     */
    private static String readTagIsoDep(IsoDep isoDep) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            isoDep.connect();

            if (isoDep.isConnected()) {
                Log.d("", "isoDep.isConnected");

                isoDep.transceive(NFCReader.getSelectCommand(new byte[]{}));
                isoDep.transceive(NFCReader.getSelectCommand(new byte[]{}));

                byte[] arrayOfBytes = isoDep.transceive(new byte[]{});
                float f1 = 0.0F;

                if (arrayOfBytes != null) {
                    // More than four bytes are required so byteToInt can read indexes 0 to 3. For
                    // a value of 1234, the division gives 12.34.
                    if (arrayOfBytes.length > 4) {
                        int i = byteToInt(arrayOfBytes, 4);
                        f1 = i * 1.0F / 100.0F;

                        stringBuilder.append("");
                        stringBuilder.append(f1);
                    }
                }

                arrayOfBytes = isoDep.transceive(new byte[]{});
                ArrayList<byte[]> arrayList = parseRecords(arrayOfBytes);
                List<String> stringList = parseRecordsToStrings(arrayList);

                stringBuilder.append("\n消费记录如下：");

                for (String str : stringList) {
                    stringBuilder.append("\n");
                    stringBuilder.append(str);
                }
            }

            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();

            return stringBuilder.toString();
        } finally {
            if (isoDep != null) {
                try {
                    isoDep.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Turns each byte into two digits lookups, high nibble first. For byte 0x37 that is digits[3]
     * then digits[7], giving "37".
     */
    private static String toHex(byte[] bArray) {
        String digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", ""};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bArray.length; i++) {
            byte b = bArray[i];

            // The & 0xf0 applies after promotion to int, which clears a negative byte's sign bits.
            // For 0xFF (-1) this gives 240, and shifting by 4 gives index 15.
            sb.append(digits[(b & 0xf0) >> 4 & 0x0f]);
            sb.append(digits[b & 0x0f]);


        }

        return sb.toString();
    }

    /**
     * Folds the first position bytes into an int, most significant first. For 00 00 04 D2 with
     * position 4 the result is 1234.
     */
    private static int byteToInt(byte[] in, int position) {
        int jj = 0;
        for (int ii = 0; ii < position; ii++) {
            jj <<= 8;
            jj |= (in[ii] & 0xFF);
        }
        // Subtracting Integer.MAX_VALUE + 1, that is 2^31, toggles the top bit in int arithmetic.
        // So 200000 becomes -2147283648, while values from -100000 to 100000 pass unchanged.
        if (jj > 100000 || jj < -100000) {
            jj = jj - Integer.MAX_VALUE - 1;
        }
        return jj;
    }

    /**
     * Lays out four fixed header bytes 00 A4 04 00, then the data length, the data and a trailing
     * zero byte, hence data.length + 6. A 7-byte data array gives a 13-byte command.
     */
    private static byte[] getSelectCommand(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 6);
        buffer.put((byte) 0x00).put((byte) 0xa4).put((byte) 0x04).put((byte) 0x00).put((byte) data.length)
                .put(data).put((byte) 0x00);
        return buffer.array();
    }


    /**
     * Cuts data into consecutive 23-byte records, and integer division drops any remainder. So 50
     * bytes give 2 records with bytes 46 to 49 ignored, and fewer than 23 bytes give an empty
     * list.
     */
    private static ArrayList<byte[]> parseRecords(byte[] data) {
        int recordLength = 23;
        int count = data.length / recordLength;
        ArrayList<byte[]> list = new ArrayList<>();
        byte[] dataTmp = null;
        for (int ii = 0; ii < count; ii++) {
            dataTmp = new byte[23];
            int k = 0;
            for (int jj = ii * recordLength; jj < recordLength * (ii + 1); jj++) {
                dataTmp[k++] = data[jj];
            }
            list.add(dataTmp);
        }

        return list;
    }

    /**
     * Accepts any number of record lists, skips null ones, and turns each record into one line
     * ending in a sign and an amount.
     */
    private static List<String> parseRecordsToStrings(ArrayList<byte[]>... arrayLists) {
        List<String> stringList = new ArrayList<>();
        int amount;
        for (ArrayList<byte[]> bytes : arrayLists) {
            if (bytes == null) {
                continue;
            }
            for (byte[] data : bytes) {
                StringBuilder builder = new StringBuilder();
                // amount comes from ByteUtil.toInt called with arguments 5 and 4, and is divided
                // by 100 before ByteUtil.toAmountString formats it.
                amount = ByteUtil.toInt(data, 5, 4);
                builder.append("")
                        .append(String.format("", data[16],data[17],data[18],data[19],data[20],data[21],data[22]))
                        .append("   ");
                // Byte 9 picks the sign: 0x09 or 0x06 give '-', and any other value gives '+'.
                if (data[9] == 0x09 || data[9] == 0x06) {
                    builder.append('-');
                } else {
                    builder.append('+');
                }
                builder.append(ByteUtil.toAmountString(amount / 100.0f));
                stringList.add(builder.toString());
            }
        }
        return stringList;
    }
}
