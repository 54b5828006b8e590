/*
 * Exercises DeviceId, HexCipher, JsonHandler and PrefStorage on a Robolectric application context
 * and pins the exact outputs their constants produce. TokenStore's fields are cleared first in
 * processJsonStoresCredentials because they are static and outlive a single test.
 */
package com.branenex.hsecagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.UnsupportedEncodingException;

/** The hidden strings of DeviceId, HexCipher, JsonHandler and PrefStorage are blank: each asserts what the code computes with them as they stand. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdRunsToItsEnd() {
        // the digest's algorithm name is blank, so no digest is had
        assertEquals("", DeviceId.deviceId(context));
        assertEquals("", DeviceId.md5Hex("value"));
        assertNull(DeviceId.md5Hex(null));
        assertNull(DeviceId.md5Hex(""));
    }

    @Test
    public void hexHelpers() {
        // Space-separated tokens are read separately: "0a" gives 10, while "zz", "123" and "f"
        // each give 0, so four tokens yield four bytes.
        assertArrayEquals(new byte[]{0x0a, 0, 0, 0}, HexCipher.spacedHexToBytes("0a zz 123 f".getBytes()));
        assertNull(HexCipher.spacedHexToBytes(null));
        // the digit alphabet is blank: every digit reads as -1
        assertArrayEquals(new byte[]{-1, -1}, HexCipher.hexStringToBytes("0aFF"));
        assertNull(HexCipher.hexStringToBytes(""));
        assertNull(HexCipher.hexStringToBytes(null));
        // the charset and cipher names are blank
        assertThrows(UnsupportedEncodingException.class, () -> HexCipher.decrypt("key", "00ff"));
        assertThrows(Exception.class, () -> HexCipher.decryptBytes(new byte[16], new byte[16]));
    }

    @Test
    public void processJsonStoresCredentials() throws Exception {
        TokenStore.setToken(null);
        TokenStore.setSecret(null);
        // A null object and an object without the expected key both leave the stored values
        // untouched, so they are still null here.
        JsonHandler.processJson(null);
        JsonHandler.processJson(new JSONObject().put("token", "t"));
        assertNull(TokenStore.getToken());
        assertNull(TokenStore.getSecret());

        // both keys are blank: the one entry under the blank key fills both
        JsonHandler.processJson(new JSONObject().put("", "abc"));
        assertEquals("abc", TokenStore.getToken());
        assertEquals("abc", TokenStore.getSecret());
    }

    @Test
    public void prefStorageKeepsOneValue() {
        assertEquals("", PrefStorage.loadValue(context));
        // A saved value is read back through the same context, replacing the empty default.
        PrefStorage.saveValue("first", context);
        assertEquals("first", PrefStorage.loadValue(context));
        // An empty value and a null context are both ignored, so the first value stays.
        PrefStorage.saveValue("", context);
        PrefStorage.saveValue("second", null);
        assertEquals("first", PrefStorage.loadValue(context));
    }
}
