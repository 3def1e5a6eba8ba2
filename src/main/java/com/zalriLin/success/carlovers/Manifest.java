/*
 * Exposes one permission-name constant: this package name plus a permission suffix.
 */
package com.zalriLin.success.carlovers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalriLin.success.carlovers.permission.C2D_MESSAGE";
    }
}
