/*
 * Shared cookie logic: a fixed tracking mode plus a set of cookie names that are refused unless
 * the mode is ALLOWED. Subclasses only supply the names.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class BaseUserTrackingStrategy implements UserTrackingStrategy {

    /**
     * The names are copied into a HashSet, so duplicates collapse and later changes to the
     * caller's collection do not reach this set.
     */
    private final Set<String> trackingCookieNames = new HashSet<>();
    private final UserTrackingMode userTrackingMode;

    public BaseUserTrackingStrategy(UserTrackingMode userTrackingMode, Collection<String> trackingCookieNames) {
        this.userTrackingMode = userTrackingMode;
        this.trackingCookieNames.addAll(trackingCookieNames);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so strategies of different subclasses are never
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        BaseUserTrackingStrategy that = (BaseUserTrackingStrategy) o;
        return userTrackingMode == that.userTrackingMode && Objects.equals(trackingCookieNames, that.trackingCookieNames);
    }

    @Override
    public UserTrackingMode getUserTrackingMode() {
        return userTrackingMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userTrackingMode, trackingCookieNames);
    }

    @Override
    public boolean isCookieAllowed(String cookieName) {
        // Only ALLOWED opens every cookie, and NOT_YET_ESTABLISHED is treated like NOT_ALLOWED.
        // For example, under NOT_ALLOWED, Gdyn gives false and any unlisted name gives true.
        if (isUserTrackingAllowed()) {
            return true;
        }
        if (null == cookieName) {
            return true;
        }
        return !trackingCookieNames.contains(cookieName);
    }

    @Override
    public boolean isUserTrackingAllowed() {
        return UserTrackingMode.ALLOWED.equals(userTrackingMode);
    }
}
