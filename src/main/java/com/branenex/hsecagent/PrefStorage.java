/*
 * Keeps one string in a private SharedPreferences file; the decoded key field serves as both the
 * file name and the entry key. saveValue writes the string and loadValue reads it back.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class PrefStorage {

    public static void saveValue(String value, Context context) {
        // Empty values and a null context are ignored, so this method never clears a stored value.
        // commit writes synchronously before returning.
        if (!TextUtils.isEmpty(value) && null != context) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String loadValue(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        final Map restoredPrefs = sharedPreferences.getAll();
        String lastValue = "";
        // Every entry in the file is visited and the last one iterated wins. When the file holds
        // just the one key saveValue writes, that value is returned; an empty file returns an
        // empty string.
        for (Object o : restoredPrefs.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            lastValue = (String) entry.getValue();
        }
        return lastValue;
    }

    private static final String key;

    // The key is stored XOR-encoded with a rolling five-value key.
    static {
        char[] tmp_data = "".toCharArray();
        for (int i = 0; i < tmp_data.length; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 0x1b;
                    break;
                case 1:
                    x = 0x69;
                    break;
                case 2:
                    x = 0x33;
                    break;
                case 3:
                    x = 0x61;
                    break;
                default:
                    x = 0x37;
                    break;
            }
            tmp_data[i] = (char) (tmp_data[i] ^ x);
        }
        key = new String(tmp_data).intern();
    }

}
