/*
 * Holds the JPush message permission name as a string constant.
 */
package com.seltevik.newzcf;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.seltevik.newzcf.permission.JPUSH_MESSAGE";
    }
}
