/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.renvorix.instamirror;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renvorix.instamirror.permission.C2D_MESSAGE";
    }
}
