/*
 * Builds a risk report for the running device by running EnvChecks in a fixed order. If any check
 * reports true, it returns a map holding the formatted current time under strings[0] and brand
 * plus model under strings[1]. The date pattern is strings[2], so the static block must decode the
 * table before it creates the shared DateFormat.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportBuilder {

    private static DateFormat dateFormat;

    public static Map buildReport(Context ctx){
        // The time is captured before the checks run, so it marks when the report started rather
        // than when a check fired.
        final String currentDate = dateFormat.format(new Date());
        Map payload = new HashMap();
        boolean riskyPackages = false;
        boolean mockLocation = false;
        boolean riskyPermissions = false;
        // These three checks run only below API 23 (M). On newer versions they stay false and
        // cannot mark the device risky.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            riskyPackages = EnvChecks.hasRiskyPackages(ctx);
            mockLocation = EnvChecks.hasMockLocation(ctx);
            riskyPermissions = EnvChecks.hasRiskyPermissions(ctx);
        }
        // Each later check runs only while risky is false, so checks after the first true result
        // are never called.
        boolean risky = EnvChecks.isRooted();
        if (!risky) {
            risky = EnvChecks.isEmulator();
        }
        if (!risky) {
            risky = EnvChecks.isHooked();
        }
        if (!risky) {
            risky = EnvChecks.isDebuggerConnected();
        }
        if (!risky) {
            risky = EnvChecks.hasTestKeys();
        }
        if (!risky) {
            risky = riskyPackages;
        }
        if (!risky) {
            risky = mockLocation;
        }
        if (!risky) {
            risky = riskyPermissions;
        }
        if (!risky) {
            risky = EnvChecks.isXposedActive();
        }
        if (!risky) {
            risky = EnvChecks.isRunningInVirtualApp();
        }
        // A report is only built when at least one check fired.
        if (!risky) {
            return null;
        }
        payload.put(strings[0], currentDate);
        payload.put(strings[1], getDeviceModel());
        return payload;
    }

    public static String getDeviceModel(){
        // Brand and model are joined by a single space.
        return Build.BRAND + " " + Build.MODEL;
    }

    private static final String[] strings;

    // Strings are stored XOR-encoded with a rolling five-value key.
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] tmp_data = encoded[n].toCharArray();
            for (int i = 0; i < tmp_data.length; i++) {
                int x;
                switch (i % 5) {
                    case 0:
                        x = 0x41;
                        break;
                    case 1:
                        x = 0x25;
                        break;
                    case 2:
                        x = 0x44;
                        break;
                    case 3:
                        x = 1;
                        break;
                    default:
                        x = 0x11;
                        break;
                }
                tmp_data[i] = (char) (tmp_data[i] ^ x);
            }
            decoded[n] = new String(tmp_data).intern();
        }
        strings = decoded;
        // This line must follow the assignment of strings because the pattern is read from
        // strings[2]. Moving it earlier would throw a NullPointerException during class
        // initialisation.
        dateFormat = new SimpleDateFormat(strings[2]);
    }

}
