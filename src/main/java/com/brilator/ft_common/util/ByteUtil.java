/*
 * Provides byte helpers: LZ4 compression and decompression over byte arrays and Base64 text,
 * little-endian conversion of 1 to 4 bytes into an int, hex strings, and reading or writing small
 * text files. The LZ4 output carries no length header, so the decoding methods need the original
 * byte length from the caller.
 */
package com.brilator.ft_common.util;

import com.brilator.lib_crypto.Base64;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

/**
 *
 * 文件说明：byte[] 转 int、LZ4 压缩解压等工具方法
 */
public class ByteUtil {

    public static byte[] encodeLz4Byte(byte[] originDataByte) {
        LZ4Compressor compressor = LZ4Factory.safeInstance().highCompressor();
        return compressor.compress(originDataByte);
    }

    public static byte[] decodeLz4Str(String compressedStr, int originStrByteLen) {
        byte[] compressedByte = Base64.decode(compressedStr);
        LZ4SafeDecompressor decompressor = LZ4Factory.safeInstance().safeDecompressor();
        byte[] restored = new byte[originStrByteLen];
        // restored is sized to the given length. A shorter decompressed result leaves trailing
        // zeros, and a longer one makes the decompressor throw.
        decompressor.decompress(compressedByte, 0, compressedByte.length, restored, 0, originStrByteLen);
        return restored;
    }

    public static byte[] decodeLz4Byte(byte[] compressedData, int offset, int compressedLen, byte[] restored, int restoredOffset) {
        LZ4SafeDecompressor decompressor = LZ4Factory.fastestInstance().safeDecompressor();
        // With no length limit given, the space from restoredOffset to the end of restored bounds
        // the output; the caller's array is filled in place and returned.
        decompressor.decompress(compressedData, offset, compressedLen, restored, restoredOffset);
        return restored;
    }

    public static byte[] decodeLz4Byte(byte[] compressedData, int originStrByteLen) {
        LZ4SafeDecompressor decompressor = LZ4Factory.fastestInstance().safeDecompressor();
        byte[] restored = new byte[originStrByteLen];
        decompressor.decompress(compressedData, 0, compressedData.length, restored, 0);
        return restored;
    }

    public static int byteToInt(byte[] data) {
        // Reads only the first two bytes as a signed little-endian short. Example: 0x34, 0x12
        // gives 4660, and 0xFF, 0xFF gives -1.
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static int byteToIntByLittleEndian(byte[] b) {
        short integer0 = (short) (b[0] & 0xFF);
        short integer1 = (short) (b[1] & 0xFF);
        // Gives the same result as byteToInt(byte[]), since the cast to short makes values from
        // 0x8000 up negative.
        return (short) ((integer1 << 8) | integer0);
    }

    /**
     * 功能描述：byte[] 由高位到低位，转换成 byte[] 由低位到高位
     *
     * @param dataSources 要转换的 byte[]
     * @return 转换后byte[]
     */
    private static byte[] changeByteOrder(byte[] dataSources) {
        byte[] dataSourcesClone = new byte[dataSources.length];

        for (int i = 0; i < dataSources.length; i++) {
            // Reverses the array into a copy, so 1, 2, 3 becomes 3, 2, 1.
            dataSourcesClone[i] = dataSources[dataSources.length - i - 1];
        }

        return dataSourcesClone;
    }

    /**
     * 功能描述：byte[]（低位在前）转换成int
     *
     * @param byteSize 参与转换的字节数
     * @return int值
     */
    public static int byteToInt(byte[] bytes, int byteSize) {
        switch (byteSize) {
            case 1:
                // One byte is returned sign-extended (0xFF gives -1), while two and three bytes
                // are masked and stay non-negative; four bytes fill the whole int. Example for
                // size 2: 0x01, 0x02 gives 0x0201 = 513. Any other size returns 0.
                return bytes[0];
            case 2:
                return (
                        bytes[0] & 0xFF |
                                (bytes[1] << 8 & 0xFF00)
                );
            case 3:
                return (
                        bytes[0] & 0xFF |
                                (bytes[1] << 8 & 0xFF00) |
                                (bytes[2] << 16 & 0xFF0000)
                );
            case 4:
                return (
                        bytes[0] & 0xFF |
                                (bytes[1] << 8 & 0xFF00) |
                                (bytes[2] << 16 & 0xFF0000) |
                                (bytes[3] << 24 & 0xFF000000)
                );
        }

        return 0;
    }


    public static String[] byteToHex(byte[] bytes) {
        String[] msgData = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            msgData[i] = Integer.toHexString(bytes[i]);
        return msgData;
    }

    public static HistoryPath readHistoryPath(Context context) {
        HistoryPath historyPath = null;
        try (InputStream inputStream = context.getAssets().open("history.json")) {
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // toString decodes with the platform default charset. An IOException is printed and
            // null is returned.
            historyPath = GsonUtils.objFromJson(outputStream.toString(), HistoryPath.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return historyPath;
    }

    public static void writeStringToFile(File file, String fileData) {
        // FileOutputStream without append truncates an existing file; write errors are printed,
        // not thrown.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(fileData.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
