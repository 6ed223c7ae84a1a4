/*
 * Declares the permission name string that the notification broadcasts require.
 */
package com.alromex.google.runwayGirl;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alromex.google.runwayGirl.permission.C2D_MESSAGE";
    }
}
