/*
 * Resolves a tag UID to a manufacturer name by picking one byte of the UID and looking it up in a
 * static table that is filled once when the class loads. getManufacturerByUid chooses that byte
 * from the UID length alone: an 8-byte UID is looked up by its byte at index 6, and a 7-byte UID
 * by its byte at index 0. A null UID, any other length, or an exception while reading yields the
 * fixed unknown text. A byte with no table entry yields null from the map instead.
 */
package com.brilator.ft_nfc_reader.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Manufacturer {
    /**
     * Keyed by boxed Byte, so every lookup must pass a byte. ManufacturerName.get(29) with an int
     * literal would box to Integer and always return null, which is why the code casts, as in
     * get((byte)29). The map is public, mutable and a plain HashMap, so entries changed elsewhere
     * affect every later lookup, and concurrent writes are not guarded.
     */
    public static final Map<Byte, String> ManufacturerName = new HashMap<Byte, String>();
    /**
     * Returned for a null UID, an unsupported length or a caught exception. It is not used when
     * the selected byte simply has no entry; that case returns null.
     */
    private static final String MNF_UNKNOWN = "Unknown Manufacture";
    static {
        // Runs once in the static initializer, before any call to getManufacturerByUid can read
        // the map. Keys 0x01 through 0x6C are filled contiguously, and after that only 0x7E and
        // 0x90 exist, so any other code returns null.
        ManufacturerName.put((byte) 0x01, "Motorola");
        ManufacturerName.put((byte) 0x02, "STMicroelectronics SA ");
        ManufacturerName.put((byte) 0x03, "Hitachi, Ltd");
        ManufacturerName.put((byte) 0x04, "NXP Semiconductors");
        ManufacturerName.put((byte) 0x05, "Infineon Technologies AG ");
        ManufacturerName.put((byte) 0x06, "Cylink");
        ManufacturerName.put((byte) 0x07, "Texas Instrument");
        ManufacturerName.put((byte) 0x08, "");
        ManufacturerName.put((byte) 0x09, "Matsushita Electronics Corporation, Semiconductor Company");
        ManufacturerName.put((byte) 0x0A, "");
        ManufacturerName.put((byte) 0x0B, "Oki Electric Industry Co. Ltd");
        ManufacturerName.put((byte) 0x0C, "Toshiba Corp");
        ManufacturerName.put((byte) 0x0D, "Mitsubishi Electric Corp");
        ManufacturerName.put((byte) 0x0E, "Samsung Electronics Co. Ltd");
        ManufacturerName.put((byte) 0x0F, "Hynix");
        ManufacturerName.put((byte) 0x10, "LG-Semiconductors Co. Ltd");
        ManufacturerName.put((byte) 0x11, "Emosyn-EM Microelectronics");
        ManufacturerName.put((byte) 0x12, "INSIDE Technology");
        ManufacturerName.put((byte) 0x13, "ORGA Kartensysteme GmbH");
        ManufacturerName.put((byte) 0x14, "SHARP Corporation");
        ManufacturerName.put((byte) 0x15, "ATMEL");
        ManufacturerName.put((byte) 0x16, "EM Microelectronic-Marin SA");
        ManufacturerName.put((byte) 0x17, "SMARTRAC TECHNOLOGY GmbH ");
        ManufacturerName.put((byte) 0x18, "");
        ManufacturerName.put((byte) 0x19, "XICOR, Inc");
        ManufacturerName.put((byte) 0x1A, "Sony Corporation");
        ManufacturerName.put((byte) 0x1B, "Malaysia Microelectronic Solutions Sdn. Bhd");
        ManufacturerName.put((byte) 0x1C, "Emosyn");
        ManufacturerName.put((byte) 0x1D, "Shanghai Fudan Microelectronics Co. Ltd");
        ManufacturerName.put((byte) 0x1E, "Magellan Technology Pty Limited");
        ManufacturerName.put((byte) 0x1F, "Melexis NV BO");
        ManufacturerName.put((byte) 0x20, "Renesas Technology Corp");
        ManufacturerName.put((byte) 0x21, "TAGSYS");
        ManufacturerName.put((byte) 0x22, "Transcore");
        ManufacturerName.put((byte) 0x23, "Shanghai belling corp., ltd");
        ManufacturerName.put((byte) 0x24, "Masktech Germany Gmbh");
        ManufacturerName.put((byte) 0x25, "Innovision Research and Technology Plc");
        ManufacturerName.put((byte) 0x26, "Hitachi ULSI Systems Co., Ltd");
        ManufacturerName.put((byte) 0x27, "Yubico AB ");
        ManufacturerName.put((byte) 0x28, "Ricoh");
        ManufacturerName.put((byte) 0x29, "");
        ManufacturerName.put((byte) 0x2A, "Unicore Microsystems, LLC");
        ManufacturerName.put((byte) 0x2B, "Dallas Semiconductor/Maxim");
        ManufacturerName.put((byte) 0x2C, "Impinj, Inc");
        ManufacturerName.put((byte) 0x2D, "RightPlug Alliance");
        ManufacturerName.put((byte) 0x2E, "Broadcom Corporation");
        ManufacturerName.put((byte) 0x2F, "MStar Semiconductor, Inc");
        ManufacturerName.put((byte) 0x30, "BeeDar Technology Inc");
        ManufacturerName.put((byte) 0x31, "");
        ManufacturerName.put((byte) 0x32, "Schweizer Electronic AG ");
        ManufacturerName.put((byte) 0x33, "AMIC Technology Corp");
        ManufacturerName.put((byte) 0x34, "Mikron JSC");
        ManufacturerName.put((byte) 0x35, "Fraunhofer Institute for Photonic Microsystems");
        ManufacturerName.put((byte) 0x36, "IDS Microchip AG");
        ManufacturerName.put((byte) 0x37, "Kovio");
        ManufacturerName.put((byte) 0x38, "HMT Microelectronic Ltd");
        ManufacturerName.put((byte) 0x39, "Silicon Craft Technology");
        ManufacturerName.put((byte) 0x3A, "Advanced Film Device Inc");
        ManufacturerName.put((byte) 0x3B, "Nitecrest Ltd");
        ManufacturerName.put((byte) 0x3C, "Verayo Inc");
        ManufacturerName.put((byte) 0x3D, "HID Global");
        ManufacturerName.put((byte) 0x3E, "Productivity Engineering Gmbh");
        ManufacturerName.put((byte) 0x3F, "Austriamicrosystems AG (reserved)");
        ManufacturerName.put((byte) 0x40, "Gemalto SA");
        ManufacturerName.put((byte) 0x41, "Renesas Electronics Corporation");
        ManufacturerName.put((byte) 0x42, "3Alogics Inc");
        ManufacturerName.put((byte) 0x43, "Top TroniQ Asia Limited");
        ManufacturerName.put((byte) 0x44, "Gentag Inc (USA)");
        ManufacturerName.put((byte) 0x45, "Invengo Information Technology Co.Ltd ");
        ManufacturerName.put((byte) 0x46, "Guangzhou Sysur Microelectronics, Inc");
        ManufacturerName.put((byte) 0x47, "CEITEC S.A");
        ManufacturerName.put((byte) 0x48, "Shanghai Quanray Electronics Co. Ltd");
        ManufacturerName.put((byte) 0x49, "MediaTek Inc");
        ManufacturerName.put((byte) 0x4A, "Angstrem PJSC");
        ManufacturerName.put((byte) 0x4B, "Celisic Semiconductor (Hong Kong) Limited");
        ManufacturerName.put((byte) 0x4C, "LEGIC Identsystems AG");
        ManufacturerName.put((byte) 0x4D, "Balluff GmbH");
        ManufacturerName.put((byte) 0x4E, "Oberthur Technologies ");
        ManufacturerName.put((byte) 0x4F, "Silterra Malaysia Sdn. Bhd");
        ManufacturerName.put((byte) 0x50, "DELTA Danish Electronics, Light & Acoustics ");
        ManufacturerName.put((byte) 0x51, "Giesecke & Devrient GmbH");
        ManufacturerName.put((byte) 0x52, "Shenzhen China Vision Microelectronics Co., Ltd");
        ManufacturerName.put((byte) 0x53, "Shanghai Feiju Microelectronics Co. Ltd");
        ManufacturerName.put((byte) 0x54, "Intel Corporation");
        ManufacturerName.put((byte) 0x55, "Microsensys GmbH");
        ManufacturerName.put((byte) 0x56, "Sonix Technology Co., Ltd");
        ManufacturerName.put((byte) 0x57, "Qualcomm Technologies Inc");
        ManufacturerName.put((byte) 0x58, "Realtek Semiconductor Corp");
        ManufacturerName.put((byte) 0x59, "Freevision Technologies Co. Ltd");
        ManufacturerName.put((byte) 0x5A, "Giantec Semiconductor Inc");
        ManufacturerName.put((byte) 0x5B, "JSC Angstrem-T");
        ManufacturerName.put((byte) 0x5C, "STARCHIP");
        ManufacturerName.put((byte) 0x5D, "SPIRTECH");
        ManufacturerName.put((byte) 0x5E, "GANTNER Electronic GmbH");
        ManufacturerName.put((byte) 0x5F, "Nordic Semiconductor");
        ManufacturerName.put((byte) 0x60, "Verisiti Inc");
        ManufacturerName.put((byte) 0x61, "Wearlinks Technology Inc");
        ManufacturerName.put((byte) 0x62, "Userstar Information Systems Co., Ltd");
        ManufacturerName.put((byte) 0x63, "Pragmatic Printing Ltd");
        ManufacturerName.put((byte) 0x64, "Associado Laboratde Sistemas IntegrTecnolLSI-TEC");
        ManufacturerName.put((byte) 0x65, "Tendyron Corporation");
        ManufacturerName.put((byte) 0x66, "MUTO Smart Co., Ltd");
        ManufacturerName.put((byte) 0x67, "ON Semiconductor");
        ManufacturerName.put((byte) 0x68, "");
        ManufacturerName.put((byte) 0x69, "Huada Semiconductor Co., Ltd");
        ManufacturerName.put((byte) 0x6A, "SEVENEY");
        ManufacturerName.put((byte) 0x6B, "ISSM");
        ManufacturerName.put((byte) 0x6C, "Wisesec Ltd");
        ManufacturerName.put((byte) 0x7E, "Holtek");
        // 0x90 is above 127, so the (byte) cast stores it as -112. A UID byte of 0x90 is also read
        // by Java as -112, so both sides box to the same Byte and the lookup matches.
        ManufacturerName.put((byte) 0x90, "Shanghai Fudan Microelectronics Co. Ltd");
    }

    /**
     * Uses the UID bytes in the order given, without reversing them. Callers must be ready for
     * null as well as MNF_UNKNOWN, since a selected byte with no table entry comes straight from
     * the map get.
     */
    public static String getManufacturerByUid(byte[] uid) {
        if (uid == null) {
            return MNF_UNKNOWN;
        }
        try {
            if (uid.length == 8) {
                byte[] tmp = new byte[3];
                // uid.length - 3 is 5 for an 8-byte UID, so tmp receives uid[5], uid[6] and
                // uid[7]. The copy stays in bounds because the length was just checked.
                System.arraycopy(uid, uid.length - 3, tmp, 0, tmp.length);
                if (Arrays.equals(tmp, new byte[]{})) {
                    return ManufacturerName.get((byte)29);
                } else if (Arrays.equals(tmp, new byte[]{})) {
                    return ManufacturerName.get((byte)29);
                } else if (Arrays.equals(tmp, new byte[]{})) {
                    return ManufacturerName.get((byte)29);
                } else {
                    // Uses the second-to-last byte: for an 8-byte UID whose index 6 holds 0x04,
                    // the result is the name stored under key (byte)0x04.
                    return ManufacturerName.get(uid[6]);
                }
            } else if (uid.length == 7) {
                // A 7-byte UID is looked up by its first byte. A UID starting with 0x04 resolves
                // to the same entry as the 8-byte example, through uid[0] rather than uid[6].
                return ManufacturerName.get(uid[0]);
            } else {
                // Lengths such as 4 or 10 bytes are not mapped to any byte and get the unknown
                // text.
                return MNF_UNKNOWN;
            }
        } catch (Exception e) {
            // The stack trace is printed and execution falls through to the final return, so
            // callers see MNF_UNKNOWN rather than the exception.
            e.printStackTrace();
        }
        return MNF_UNKNOWN;
    }
}
