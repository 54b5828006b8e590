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
        final String currentDate = dateFormat.format(new Date());
        Map payload = new HashMap();
        boolean oh = false;
        boolean son = false;
        boolean oof = false;
        if (Build.VERSION.SDK_INT < 23) {
            oh = EnvChecks.hasRiskyPackages(ctx);
            son = EnvChecks.hasMockLocation(ctx);
            oof = EnvChecks.hasRiskyPermissions(ctx);
        }
        boolean goof = EnvChecks.isRooted();
        if (!goof) {
            goof = EnvChecks.isEmulator();
        }
        if (!goof) {
            goof = EnvChecks.isHooked();
        }
        if (!goof) {
            goof = EnvChecks.isDebuggerConnected();
        }
        if (!goof) {
            goof = EnvChecks.hasTestKeys();
        }
        if (!goof) {
            goof = oh;
        }
        if (!goof) {
            goof = son;
        }
        if (!goof) {
            goof = oof;
        }
        if (!goof) {
            goof = EnvChecks.isXposedActive();
        }
        if (!goof) {
            goof = EnvChecks.isRunningInVirtualApp();
        }
        // A report is only built when at least one check fired.
        if (!goof) {
            return null;
        }
        payload.put(strings[0], currentDate);
        payload.put(strings[1], getDeviceModel());
        return payload;
    }

    public static String getDeviceModel(){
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
        dateFormat = new SimpleDateFormat(strings[2]);
    }

}
