// Stand-in for the Bugly crash-report service's debug switch (com.tencent.bugly.mdp.DebugSwitch).
package com.tencent.bugly.mdp;

/**
 * When set, BuglyLog also prints to Logcat; CrashReport.initCrashReport sets it from its debug flag.
 */
public class DebugSwitch {
    public static boolean enabled = false;
}
