/*
 * Holds one public static flag, db, which is false unless something sets it.
 */
package com.branenex.hsecagent;

public class DebugSettings {

    public static boolean db = false;
}
