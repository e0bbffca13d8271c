/*
 * Strategy that reports six cookie names as disallowed when tracking is not allowed, including the
 * four the audience strategy lists.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import java.util.Arrays;

public class AdOceanUserTrackingStrategy extends BaseUserTrackingStrategy {

    public AdOceanUserTrackingStrategy(UserTrackingMode userTrackingMode) {
        super(userTrackingMode, Arrays.asList("GAD", "GSTR", "Gdyn", "Gdynp", "Gtest", "receive-cookie-deprecation"));
    }
}
