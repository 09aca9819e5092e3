/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dalreren.hearingplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalreren.hearingplus.permission.C2D_MESSAGE";
    }
}
