/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.hx.hxcloud;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.hx.hxcloud.permission.JPUSH_MESSAGE";
    }
}
