/*
 * Reads two optional string fields, named by strings[0] and strings[1], from a JSON object and
 * hands them to TokenStore as the token and the secret.
 */
package com.branenex.hsecagent;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

    public static void processJson(JSONObject json) {
        if (null == json){
            return;
        }
        try {
            // optString turns an absent key into an empty string, so only present, non-empty
            // fields reach a setter. A missing field leaves the value TokenStore already holds in
            // place.
            if (!TextUtils.isEmpty(json.optString(strings[0]))){
                TokenStore.setToken(json.getString(strings[0]));
            }
            if (!TextUtils.isEmpty(json.optString(strings[1]))){
                TokenStore.setSecret(json.getString(strings[1]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static final String[] strings;

    // Strings are stored XOR-encoded with a rolling five-value key.
    static {
        String[] encoded = {"", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] tmp_data = encoded[n].toCharArray();
            for (int i = 0; i < tmp_data.length; i++) {
                int x;
                switch (i % 5) {
                    case 0:
                        x = 0x57;
                        break;
                    case 1:
                        x = 0x1c;
                        break;
                    case 2:
                        x = 0x1a;
                        break;
                    case 3:
                        x = 0x36;
                        break;
                    default:
                        x = 0x60;
                        break;
                }
                tmp_data[i] = (char) (tmp_data[i] ^ x);
            }
            decoded[n] = new String(tmp_data).intern();
        }
        strings = decoded;
    }
}
