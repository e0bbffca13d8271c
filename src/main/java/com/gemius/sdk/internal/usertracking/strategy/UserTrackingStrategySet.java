/*
 * Pairs the audience and adOcean strategies and answers questions that need both. Tracking counts
 * as allowed only when each strategy allows it. The set counts as established only when neither
 * mode is still NOT_YET_ESTABLISHED.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import java.util.Objects;

public class UserTrackingStrategySet {

    private final UserTrackingStrategy audienceUserTrackingStrategy;
    private final UserTrackingStrategy adOceanUserTrackingStrategy;

    public UserTrackingStrategySet(UserTrackingStrategy audienceUserTrackingStrategy, UserTrackingStrategy adOceanUserTrackingStrategy) {
        this.audienceUserTrackingStrategy = audienceUserTrackingStrategy;
        this.adOceanUserTrackingStrategy = adOceanUserTrackingStrategy;
    }

    /**
     * Checks both modes: one ALLOWED and one NOT_ALLOWED still counts as established, while
     * isUserTrackingAllowed returns false for that pair.
     */
    public boolean areAllStrategiesEstablished() {
        return audienceUserTrackingStrategy.getUserTrackingMode() != UserTrackingMode.NOT_YET_ESTABLISHED &&
                adOceanUserTrackingStrategy.getUserTrackingMode() != UserTrackingMode.NOT_YET_ESTABLISHED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserTrackingStrategySet that = (UserTrackingStrategySet) o;
        // Relies on each strategy's equals, which for BaseUserTrackingStrategy compares the mode
        // and the cookie names.
        return Objects.equals(audienceUserTrackingStrategy, that.audienceUserTrackingStrategy) &&
                Objects.equals(adOceanUserTrackingStrategy, that.adOceanUserTrackingStrategy);
    }

    public UserTrackingStrategy getAdOceanUserTrackingStrategy() {
        return adOceanUserTrackingStrategy;
    }

    public UserTrackingStrategy getAudienceUserTrackingStrategy() {
        return audienceUserTrackingStrategy;
    }

    @Override
    public int hashCode() {
        return Objects.hash(audienceUserTrackingStrategy, adOceanUserTrackingStrategy);
    }

    public boolean isUserTrackingAllowed() {
        // With the base strategies, both must be ALLOWED; a single NOT_YET_ESTABLISHED or
        // NOT_ALLOWED makes the result false.
        return audienceUserTrackingStrategy.isUserTrackingAllowed() &&
                adOceanUserTrackingStrategy.isUserTrackingAllowed();
    }
}
