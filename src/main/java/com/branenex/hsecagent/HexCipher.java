/*
 * Turns hex text into bytes and decrypts it with javax.crypto. decrypt parses the hex, encodes the
 * key with the charset named by strings[0], runs decryptBytes and decodes the plain bytes with the
 * charset named by strings[1]. decryptBytes takes the key algorithm, the transformation and the IV
 * text from further entries of the strings table, so every call uses the same IV. The other public
 * helpers convert hex in other layouts without touching the cipher.
 */
package com.branenex.hsecagent;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HexCipher {

    public static String decrypt(String key, String hex) throws Exception {
        byte[] cipherText = parseHexBytes(hex);
        byte[] decrypted = decryptBytes(key.getBytes(strings[0]), cipherText);
        return new String(decrypted, strings[1]);
    }

    /**
     * A new Cipher is created and initialised on each call, so calls share no cipher state.
     * Anything the cipher rejects, such as the key or the input, throws from doFinal or init
     * straight to the caller.
     */
    public static byte[] decryptBytes(byte[] keyBytes, byte[] cipherText) throws Exception {
        SecretKeySpec secret = new SecretKeySpec(keyBytes, strings[2]);
        Cipher cipher = Cipher.getInstance(strings[4]);
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(strings[3].getBytes(strings[0])));
        return cipher.doFinal(cipherText);
    }

    private static byte[] parseHexBytes(String hex) {
        // Null or one-character input gives null. With an odd length the last char is dropped,
        // since the array holds length / 2 bytes; for example "abc" yields the single byte 0xAB.
        if (hex == null || hex.length() < 2) {
            return null;
        }
        byte[] b = new byte[(hex.length() / 2)];
        for (int i = 0; i < b.length; i++) {
            try {
                b[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    private static byte[] hexPairsToBytes(String hex) {
        if (hex.length() < 1) {
            return null;
        }
        byte[] b = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length() / 2; i++) {
            try {
                b[i] = (byte) ((Integer.parseInt(hex.substring(i * 2, (i * 2) + 1).trim(), 16) * 16) + Integer.parseInt(hex.substring((i * 2) + 1, (i * 2) + 2).trim(), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static byte[] hexStringToBytes(String str) {
        if (str == null) {
            return null;
        }
        if (str.equals("")) {
            return null;
        }
        // Upper-casing lets lowercase input match the lookup table. Each output byte is the first
        // char's value shifted left four bits, ORed with the second char's value, both taken from
        // hexDigitValue.
        str = str.toUpperCase();
        int length = str.length() / 2;
        char[] hexChars = str.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ((hexDigitValue(hexChars[pos]) << 4) | hexDigitValue(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte hexDigitValue(char hexChar) {
        // The value is the char's position in strings[5]. A char not found gives indexOf's -1,
        // which the caller shifts and ORs like any other digit value.
        return (byte) strings[5].indexOf(hexChar);
    }

    public static byte[] spacedHexToBytes(byte[] value) {
        if (value == null) {
            return null;
        }
        // Tokens are split on single spaces, and each token that is not exactly two chars or not
        // valid hex becomes 0. The output therefore always has one byte per token: "0A ZZ 1" gives
        // 0x0A, 0, 0.
        String[] hexStrings = new String(value, 0, value.length).split(" ");
        byte[] d = new byte[hexStrings.length];
        for (int i = 0; i < hexStrings.length; i++) {
            if (hexStrings[i].length() != 2) {
                d[i] = 0;
            } else {
                try {
                    d[i] = (byte) Integer.parseInt(hexStrings[i], 16);
                } catch (Exception e) {
                    d[i] = 0;
                }
            }
        }
        return d;
    }

    private static final String[] strings;

    // Strings are stored XOR-encoded with a rolling five-value key.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] tmp_data = encoded[n].toCharArray();
            // This is the same rolling XOR as the other string tables, using this class's own five
            // key values.
            for (int i = 0; i < tmp_data.length; i++) {
                int x;
                switch (i % 5) {
                    case 0:
                        x = 0x3B;
                        break;
                    case 1:
                        x = 0x51;
                        break;
                    case 2:
                        x = 0x26;
                        break;
                    case 3:
                        x = 0x34;
                        break;
                    default:
                        x = 0x43;
                        break;
                }
                tmp_data[i] = (char) (tmp_data[i] ^ x);
            }
            decoded[n] = new String(tmp_data).intern();
        }
        strings = decoded;
    }
}
