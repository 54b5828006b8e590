/*
 * Checks which device signs make ReportBuilder.buildReport return a report rather than null,
 * setting Build fields, installed packages and settings through Robolectric shadows. A clean
 * Robolectric device gives null, while an emulator fingerprint or test-keys tags give a report.
 * Three Context-based checks fire here but produce a report only once SDK_INT is lowered to 22.
 */
package com.branenex.hsecagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportIsBuiltOnlyWhenACheckFires() {
        assertNull(ReportBuilder.buildReport(context));

        // This fingerprint starts with "generic", which on its own makes EnvChecks.isEmulator
        // true.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/AE3A/1:userdebug/dev-keys");
        // the report's keys are hidden strings, blank: one entry under the blank key
        assertEquals(Collections.singletonMap("", ReportBuilder.getDeviceModel()), ReportBuilder.buildReport(context));
    }

    @Test
    public void testKeysFire() {
        ShadowBuild.setTags("release-keys");
        assertFalse(EnvChecks.hasTestKeys());
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(EnvChecks.hasTestKeys());
        assertNotNull(ReportBuilder.buildReport(context));
    }

    @Test
    public void riskyPackageCountsOnlyBelowSdk23() {
        PackageInfo info = new PackageInfo();
        info.packageName = "eu.chainfire.supersu";
        // Installing the package makes getPackageInfo succeed for that name, so hasRiskyPackages
        // finds it.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertCountsOnlyBelowSdk23(EnvChecks::hasRiskyPackages);
    }

    @Test
    public void mockLocationSettingCountsOnlyBelowSdk23() {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
        assertCountsOnlyBelowSdk23(EnvChecks::hasMockLocation);
    }

    @Test
    public void mockPermissionOfAnotherAppCountsOnlyBelowSdk23() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.faker";
        // The second permission is the one hasRiskyPermissions looks for, and the package is not
        // this app's own, so it is not skipped.
        info.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_MOCK_LOCATION"};
        shadowOf(context.getPackageManager()).installPackage(info);
        assertCountsOnlyBelowSdk23(EnvChecks::hasRiskyPermissions);
    }

    /**
     * The check is called directly first, so a null report afterwards shows that buildReport
     * ignores the sign at the default SDK level, not that the check missed it.
     */
    private void assertCountsOnlyBelowSdk23(Predicate<Context> check) {
        assertTrue(check.test(context));
        assertNull(ReportBuilder.buildReport(context));
        // SDK_INT is a final static field, so it is changed through reflection.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        assertNotNull(ReportBuilder.buildReport(context));
    }
}
