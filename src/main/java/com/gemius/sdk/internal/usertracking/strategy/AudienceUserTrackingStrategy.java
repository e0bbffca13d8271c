/*
 * Strategy that reports four cookie names as disallowed when tracking is not allowed, and all
 * other names as allowed.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import java.util.Arrays;

public class AudienceUserTrackingStrategy extends BaseUserTrackingStrategy {

    public AudienceUserTrackingStrategy(UserTrackingMode userTrackingMode) {
        super(userTrackingMode, Arrays.asList("Gdyn", "Gdynp", "Gtest", "receive-cookie-deprecation"));
    }
}
