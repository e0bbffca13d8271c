/*
 * Contract for deciding, from a tracking mode, whether tracking and a named cookie are allowed.
 */
package com.gemius.sdk.internal.usertracking.strategy;

public interface UserTrackingStrategy {

    UserTrackingMode getUserTrackingMode();

    boolean isCookieAllowed(String cookieName);

    boolean isUserTrackingAllowed();
}
