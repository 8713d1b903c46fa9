/*
 * Tags for Android Log calls, each built on one shared prefix so logcat output can be filtered by
 * area; for example, BROADCAST is "com.sydevan.alum.BROADCAST".
 */
package com.sydevan.android.constants;

public interface LogTag {
    
    static final String PREFIX = "com.sydevan.alum.";

    static final String ACTIVITY = PREFIX + "ACTIVITY";
    static final String BROADCAST = PREFIX + "BROADCAST";
    static final String CONTROLLER = PREFIX + "CONTROLLER";
    static final String DATABASE = PREFIX + "DATABASE";
    static final String PROVIDER = PREFIX + "PROVIDER";
    static final String TASK = PREFIX + "TASK";
    static final String SERVICE = PREFIX + "SERVICE";
}
