/*
 * fromBoolean maps only to ALLOWED or NOT_ALLOWED, never to NOT_YET_ESTABLISHED.
 */
package com.gemius.sdk.internal.usertracking.strategy;

public enum UserTrackingMode {
    NOT_YET_ESTABLISHED,
    ALLOWED,
    NOT_ALLOWED;

    public static UserTrackingMode fromBoolean(boolean isAllowed) {
       return isAllowed ? ALLOWED : NOT_ALLOWED;
    }
}
