/*
 * Runs independent device checks, each returning true as soon as it finds one sign. The signs come
 * from file paths, Build fields, installed packages, a secure setting, requested permissions, a
 * class lookup and the process's memory map. Two checks share mapsContain, which scans
 * /proc/self/maps line by line for substrings. The checks keep no state and can run in any order;
 * those taking a Context use it only for the package manager or content resolver.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * The device risk checks that {@link ReportBuilder#buildReport} runs.
 */
public class EnvChecks {

    /**
     * Any one of these paths existing makes isRooted true; the last entry is an .apk file rather
     * than a binary.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/bin/failsafe/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private static final String[] RISKY_PACKAGES = {
            "com.noshufou.android.su", "com.thirdparty.superuser", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.topjohnwu.magisk", "com.kingroot.kinguser",
            "de.robv.android.xposed.installer", "org.meowcat.edxposed.manager", "com.saurik.substrate"};

    /**
     * Matched against lower-cased lines of /proc/self/maps, so every entry here must stay lower
     * case or it can never match.
     */
    private static final String[] HOOK_LIBRARIES = {"frida", "substrate"};

    /**
     * Also matched as lower-case substrings of the memory map, so a container package shows up
     * only if its files are mapped into this process.
     */
    private static final String[] CLONE_CONTAINERS = {
            "com.lody.virtual", "io.va.exposed", "com.lbe.parallel", "com.excelliance.dualaid",
            "com.parallel.space", "com.bly.dkplat", "com.qihoo.magic"};

    private static final String MAPS = "/proc/self/maps";

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        // Each clause tests one Build field; the last needs both BRAND and DEVICE to start with
        // "generic". For example, a FINGERPRINT of "generic/sdk_gphone64_x86_64/..." is caught by
        // the first clause alone.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MODEL.startsWith("sdk_")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone")
                || "google_sdk".equals(Build.PRODUCT)
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean isHooked() {
        return mapsContain(HOOK_LIBRARIES);
    }

    public static boolean isDebuggerConnected() {
        // waitingForDebugger also counts a process that is paused until a debugger attaches, not
        // only one that already has a debugger attached.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static boolean hasTestKeys() {
        // TAGS is null-checked first; "dev-keys,test-keys" matches as a substring, while
        // "release-keys" does not.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean hasRiskyPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : RISKY_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means this name is installed; the first hit ends the search.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean hasMockLocation(Context context) {
        // The setting defaults to 0 when absent, so only a stored nonzero value counts.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
    }

    public static boolean hasRiskyPermissions(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo info : packages) {
            // Packages that request no permissions have a null array. This app's own requests are
            // skipped so that it cannot flag itself.
            if (info.requestedPermissions == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isXposedActive() {
        try {
            // The lookup does not initialize the class and searches only the system class loader,
            // so a class that is reachable only through another loader is not found.
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunningInVirtualApp() {
        return mapsContain(CLONE_CONTAINERS);
    }

    private static boolean mapsContain(String[] needles) {
        // Any IOException, such as the file being unreadable, is swallowed and the method returns
        // false.
        try (BufferedReader reader = new BufferedReader(new FileReader(MAPS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lower-casing the line makes the match case-insensitive only for needles that are
                // already lower case.
                String lower = line.toLowerCase();
                for (String needle : needles) {
                    if (lower.contains(needle)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }
}
