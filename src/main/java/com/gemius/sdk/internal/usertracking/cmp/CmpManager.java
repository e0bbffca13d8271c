package com.gemius.sdk.internal.usertracking.cmp;

import android.content.SharedPreferences;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.strategy.AdOceanUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.AudienceUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingMode;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategySet;
import com.gemius.sdk.usertracking.cmp.CmpPurposes;
import com.gemius.sdk.utils.Duration;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Manager keeping the information about the {@link CmpPurposes} necessary to collect consents
 * for the {@link AudienceUserTrackingStrategy} and {@link AdOceanUserTrackingStrategy}.
 */
public class CmpManager {

    private static final String TAG = "CmpManager";

    // TCF vendor ID whose consent is checked
    private static final int EXPECTED_TCF_VENDOR_ID = 328;

    private final GemiusCmpConfig config;
    private final ScheduledExecutorService executor;
    private final CmpDataProvider cmpDataProvider;

    private ScheduledFuture<?> cmpTimeoutFuture;
    /**
     * volatile because the timeout task reads it on the executor thread while start and stop write
     * it.
     */
    private volatile OnUserTrackingStrategySetChangedListener listener;
    private boolean isObservingCmpDataChanges = false;
    private CmpData lastData;
    /**
     * volatile because the timeout task on the executor sets it while updates read it elsewhere.
     */
    private volatile State state = State.BEFORE_WAITING_FOR_TC_STRING;

    /**
     * Constructor for a {@link CmpManager}.
     *
     * @param preferences        {@link SharedPreferences} to be used by the created {@link CmpDataProvider}.
     * @param executor           {@link ScheduledExecutorService} to be used to schedule callback calls
     *                           notifying about {@link UserTrackingStrategySet} changes.
     * @param mainThreadExecutor {@link Executor} associated to the main thread.
     */
    public CmpManager(
        SharedPreferences preferences,
        ScheduledExecutorService executor,
        Executor mainThreadExecutor
    ) {
        this.config = new GemiusCmpConfig();
        this.cmpDataProvider = new CmpDataProvider(preferences, executor, mainThreadExecutor);
        this.executor = executor;
    }

    /**
     * Decision order: no CMP SDK means allowed; no TC string depends on the waiting state; GDPR
     * not applying means allowed; no vendor consent means not allowed; otherwise each strategy
     * follows its own purposes.
     */
    private UserTrackingStrategySet buildNewStrategySet(CmpData data) {
        if (!data.isCmpSdkAvailable()) {
            // Resets to the initial state, so if a CMP SDK appears later without a TC string,
            // waiting starts again with a new timeout.
            stopWaitingForTcString();
            SDKLog.i(TAG, "Gemius SDK is configured to use CMP but no CMP SDK found - assume consents are granted");
            return allowedStrategySet();
        }
        if (!data.isTcStringAvailable()) {
            // The first time no TC string is seen, a timeout starts and consents stay not yet
            // established. When it expires, state becomes TC_STRING_NOT_AVAILABLE and everything
            // is denied.
            if (state == State.BEFORE_WAITING_FOR_TC_STRING) {
                startWaitingForTcString();
                return notYetEstablishedStrategySet();
            } else if (state == State.WAITING_FOR_TC_STRING) {
                SDKLog.v(TAG, "Still waiting for TC string - consents are not yet established");
                return notYetEstablishedStrategySet();
            } else if (state == State.TC_STRING_NOT_AVAILABLE) {
                SDKLog.v(TAG, "TC string still not available - consents are NOT granted");
                return notAllowedStrategySet();
            } else if (state == State.TC_STRING_AVAILABLE) {
                SDKLog.i(TAG, "TC string disappeared - consents are NOT granted");
                return notAllowedStrategySet();
            }
        }
        // From here on a TC string exists, so the pending timeout must not overwrite the result
        // with not allowed.
        cancelCmpTimeoutFuture();
        state = State.TC_STRING_AVAILABLE;
        if (!data.gdprApplies()) {
            SDKLog.i(TAG, "GDPR does not apply - assume consents are granted");
            return allowedStrategySet();
        }
        if (!data.hasVendorConsent(EXPECTED_TCF_VENDOR_ID)) {
            SDKLog.i(TAG, "No consent for Gemius vendor ID - consents are NOT granted");
            return notAllowedStrategySet();
        }
        CmpData.PurposesConsentResult audienceResult = data.hasConsentForPurposes(config.getAudiencePurposes(), EXPECTED_TCF_VENDOR_ID);
        CmpData.PurposesConsentResult adOceanResult = data.hasConsentForPurposes(config.getAdOceanPurposes(), EXPECTED_TCF_VENDOR_ID);
        SDKLog.i(TAG, "Audience: " + audienceResult);
        SDKLog.i(TAG, "AdOcean: " + adOceanResult);
        return strategySet(
            UserTrackingMode.fromBoolean(audienceResult.hasConsent()),
            UserTrackingMode.fromBoolean(adOceanResult.hasConsent())
        );
    }

    private void cancelCmpTimeoutFuture() {
        if (cmpTimeoutFuture != null) {
            cmpTimeoutFuture.cancel(false);
        }
        cmpTimeoutFuture = null;
    }

    private void notifyAboutNewStrategySet(UserTrackingStrategySet strategySet) {
        // Read once into a local so that a concurrent stop that clears the field cannot cause a
        // call on null.
        OnUserTrackingStrategySetChangedListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onUserTrackingStrategySetChanged(strategySet);
        }
    }

    private void startWaitingForTcString() {
        state = State.WAITING_FOR_TC_STRING;
        Duration cmpTimeout = config.getCmpTimeout();
        SDKLog.d(TAG, "User has not decided on consents yet - will wait for TC string for " + cmpTimeout);
        cancelCmpTimeoutFuture();
        // The timeout runs on the executor thread, not the main thread, and notifies the listener
        // from there.
        cmpTimeoutFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                state = State.TC_STRING_NOT_AVAILABLE;
                SDKLog.d(TAG, "CMP timeout expired, TC string not available - assume consents are NOT granted");
                notifyAboutNewStrategySet(notAllowedStrategySet());
            }
        }, cmpTimeout.getAmount(), cmpTimeout.getTimeUnit());
    }

    private void stopWaitingForTcString() {
        cancelCmpTimeoutFuture();
        state = State.BEFORE_WAITING_FOR_TC_STRING;
    }

    private UserTrackingStrategySet allowedStrategySet() {
        return strategySet(UserTrackingMode.ALLOWED, UserTrackingMode.ALLOWED);
    }

    private UserTrackingStrategySet notAllowedStrategySet() {
        return strategySet(UserTrackingMode.NOT_ALLOWED, UserTrackingMode.NOT_ALLOWED);
    }

    private UserTrackingStrategySet notYetEstablishedStrategySet() {
        return strategySet(UserTrackingMode.NOT_YET_ESTABLISHED, UserTrackingMode.NOT_YET_ESTABLISHED);
    }

    private UserTrackingStrategySet strategySet(UserTrackingMode audienceMode, UserTrackingMode adOceanMode) {
        return new UserTrackingStrategySet(
            new AudienceUserTrackingStrategy(audienceMode),
            new AdOceanUserTrackingStrategy(adOceanMode)
        );
    }

    private void updateStrategySet(CmpData data) {
        UserTrackingStrategySet newStrategySet = buildNewStrategySet(data);
        notifyAboutNewStrategySet(newStrategySet);
    }

    /**
     * Purposes changed through the setters take effect at once, but only while observing and after
     * data has arrived.
     */
    private void updateStrategySetIfNeeded() {
        if (isObservingCmpDataChanges && lastData != null) {
            updateStrategySet(lastData);
        }
    }

    public void startObservingCmpDataChanges(OnUserTrackingStrategySetChangedListener listener) {
        // A second start is ignored, so a new listener passed while observing is not used.
        if (isObservingCmpDataChanges) {
            return;
        }
        isObservingCmpDataChanges = true;
        this.listener = listener;
        this.cmpDataProvider.startObservingCmpDataChanges(new CmpDataProvider.OnCmpDataChangedListener() {
            @Override
            public void onCmpDataChanged(CmpData cmpData) {
                lastData = cmpData;
                updateStrategySet(cmpData);
            }
        });
    }

    public void stopObservingCmpDataChanges() {
        if (!isObservingCmpDataChanges) {
            return;
        }
        isObservingCmpDataChanges = false;
        listener = null;
        cmpDataProvider.stopObservingCmpDataChanges();
        lastData = null;
        // Resets state so the next start waits for the TC string again with a new timeout.
        stopWaitingForTcString();
    }

    public enum State {
        BEFORE_WAITING_FOR_TC_STRING, WAITING_FOR_TC_STRING, TC_STRING_NOT_AVAILABLE, TC_STRING_AVAILABLE
    }

    public interface OnUserTrackingStrategySetChangedListener {
        void onUserTrackingStrategySetChanged(UserTrackingStrategySet strategySet);
    }

    /**
     * Returns {@link CmpPurposes} used to check consent for AdOcean tracking.
     *
     * @return {@link CmpPurposes} used to check consent for AdOcean tracking.
     */
    public CmpPurposes getAdOceanPurposes() {
        return config.getAdOceanPurposes();
    }

    /**
     * Returns {@link CmpPurposes} used to check consent for Audience tracking.
     *
     * @return {@link CmpPurposes} used to check consent for Audience tracking.
     */
    public CmpPurposes getAudiencePurposes() {
        return config.getAudiencePurposes();
    }

    /**
     * Returns the maximum time to wait for the TC string availability.
     *
     * @return maximum time to wait for the TC string availability.
     */
    public Duration getCmpTimeout() {
        return config.getCmpTimeout();
    }

    /**
     * Restores the default {@link CmpPurposes} used to check consent for AdOcean tracking.
     */
    public void restoreDefaultAdOceanPurposes() {
        config.restoreDefaultAdOceanPurposes();
        updateStrategySetIfNeeded();
    }

    /**
     * Restores the default {@link CmpPurposes} used to check consent for Audience tracking.
     */
    public void restoreDefaultAudiencePurposes() {
        config.restoreDefaultAudiencePurposes();
        updateStrategySetIfNeeded();
    }

    /**
     * Sets a {@link CmpPurposes} used to check consent for AdOcean tracking.
     *
     * @param purposes {@link CmpPurposes} used to check consent.
     */
    public void setAdOceanPurposes(CmpPurposes purposes) {
        config.setAdOceanPurposes(purposes);
        updateStrategySetIfNeeded();
    }

    /**
     * Sets a {@link CmpPurposes} used to check consent for Audience tracking.
     *
     * @param purposes {@link CmpPurposes} used to check consent.
     */
    public void setAudiencePurposes(CmpPurposes purposes) {
        config.setAudiencePurposes(purposes);
        updateStrategySetIfNeeded();
    }

    /**
     * Sets the maximum time to wait for the TC string to become available.
     * The value is used the next time waiting for the TC string starts.
     *
     * @param timeout Duration of a timeout.
     */
    public void setCmpTimeout(Duration timeout) {
        // A running timeout keeps its old length; the new value applies only when waiting next
        // starts.
        config.setCmpTimeout(timeout);
    }
}
