package com.brivira.chengmao.bes.bessdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * Byte helpers. Hex text is lowercase two-digit bytes each followed by a comma ("43,41,"), the
 * form toHex and str2HexStr write and toBytes reads. Multi-byte numbers are little-endian.
 */
public class ArrayUtil {

    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xFF)).append(',');
        }
        return builder.toString();
    }

    /**
     * The UTF-8 bytes of a string as hex text.
     */
    public static String str2HexStr(String str) {
        return toHex(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses hex text such as "43,41,50," (a trailing comma is allowed).
     */
    public static byte[] toBytes(String hex) {
        String[] parts = hex.split(",");
        int count = 0;
        for (String part : parts) {
            if (part.trim().length() > 0) count++;
        }
        byte[] data = new byte[count];
        int i = 0;
        for (String part : parts) {
            String p = part.trim();
            if (p.length() > 0) {
                data[i++] = (byte) Integer.parseInt(p, 16);
            }
        }
        return data;
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        if (data == null || prefix == null || data.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) return false;
        }
        return true;
    }

    /**
     * Little-endian int from up to four bytes.
     */
    public static int bytesToIntLittle(byte[] data) {
        int value = 0;
        for (int i = Math.min(4, data.length) - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * Unsigned little-endian 16-bit value of the first two bytes.
     */
    public static int bytesToShortLittle(byte[] data) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    /**
     * Little-endian short: low is the first byte on the wire.
     */
    public static short getShort(byte low, byte high) {
        return (short) ((low & 0xFF) | ((high & 0xFF) << 8));
    }

    /**
     * Little-endian IEEE 754 float from four bytes.
     */
    public static float byte2float(byte[] data) {
        return Float.intBitsToFloat(bytesToIntLittle(data));
    }

    /**
     * An RSSI byte is a signed dBm value.
     */
    public static int getRssiValue(byte b) {
        return b;
    }

    public static double div(double value, double divisor, int scale) {
        return new BigDecimal(Double.toString(value))
                .divide(new BigDecimal(Double.toString(divisor)), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
