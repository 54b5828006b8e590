/*
 * Derives a device identifier by joining the android.os.Build fields with the Settings.Secure
 * value named by strings[1], then passing the result through md5Hex. md5Hex hashes with the
 * MessageDigest algorithm named by strings[0] and renders the result as lowercase two-digit hex.
 * Both names come from the strings table, which the static block fills at class load, so it is
 * ready before either method runs.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

public class DeviceId {

    /**
     * The Build fields are concatenated with no separator, so the order of the fields is part of
     * the identifier. Unchanged fields and an unchanged setting value give the same result.
     */
    public static String deviceId(Context context) {
        String buildInfo = Build.ID + Build.DISPLAY +
                Build.PRODUCT + Build.DEVICE +
                Build.BOARD + Build.MANUFACTURER +
                Build.BRAND + Build.MODEL +
                Build.BOOTLOADER + Build.HARDWARE +
                Build.TYPE + Build.TAGS +
                Build.FINGERPRINT + Build.HOST +
                Build.USER;
        // A null setting value is appended as the text "null" by string concatenation, so hashing
        // still runs.
        String androidId = Settings.Secure.getString(context.getContentResolver(), strings[1]);
        return md5Hex(buildInfo + androidId);
    }

    public static String md5Hex(String value) {
        // Empty or null input yields null, while a failure to obtain the digest yields an empty
        // string, so callers can see two different non-hex results.
        if (TextUtils.isEmpty(value))
            return null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(strings[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] bytes;
        char[] arrayChar = value.toCharArray();
        bytes = new byte[arrayChar.length];
        // Each char is narrowed to its low 8 bits, so characters above 0xFF lose their high byte
        // before hashing.
        for (int i = 0; i < arrayChar.length; i++) {
            bytes[i] = (byte) arrayChar[i];
        }
        bytes = md.digest(bytes);
        StringBuffer sb = new StringBuffer();
        for (byte aB : bytes) {
            // Masking turns the signed byte into 0..255, and the zero pad keeps two digits per
            // byte: byte 0x0A gives b = 10, which becomes "0a".
            int b = aB & 0xFF;
            if (b < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    private static final String[] strings;

    // Strings are stored XOR-encoded with a rolling five-value key.
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        // Each char is XORed with the key value picked by its index mod 5, so indexes 0, 5 and 10
        // all use 0x2c.
        for (int n = 0; n < encoded.length; n++) {
            char[] tmp_data = encoded[n].toCharArray();
            for (int i = 0; i < tmp_data.length; i++) {
                int x;
                switch (i % 5) {
                    case 0:
                        x = 0x2c;
                        break;
                    case 1:
                        x = 0x18;
                        break;
                    case 2:
                        x = 0x23;
                        break;
                    case 3:
                        x = 0x36;
                        break;
                    default:
                        x = 0x1c;
                        break;
                }
                tmp_data[i] = (char) (tmp_data[i] ^ x);
            }
            decoded[n] = new String(tmp_data).intern();
        }
        strings = decoded;
    }
}
