/*
 * Holds the two custom push permission name strings, RECEIVE and SEND, as constants.
 */
package com.velmelio.boostm.google;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE = "com.velmelio.boostm.google.toast.push.permission.RECEIVE";
        public static final String SEND = "com.velmelio.boostm.google.toast.push.permission.SEND";
    }
}
