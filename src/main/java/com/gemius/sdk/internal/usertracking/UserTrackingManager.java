/*
 * Decides the current UserTrackingStrategySet, holding Audience and AdOcean strategies, from one
 * of two sources. The first is a manual allowed or not-allowed setting; the second is the sets
 * CmpManager pushes while CMP is in use. updateStrategySet swaps the set under a lock and wakes
 * threads blocked in waitUntilUserTrackingStrategySetIsEstablished once all strategies are
 * established. It also notifies listeners when the new set differs from the old one. The manual
 * set is kept up to date even while CMP is active, so turning CMP off restores it. CMP purposes
 * and timeout are delegated to CmpManager.
 */
package com.gemius.sdk.internal.usertracking;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.log.UserLog;
import com.gemius.sdk.internal.usertracking.cmp.CmpManager;
import com.gemius.sdk.internal.usertracking.strategy.AdOceanUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.AudienceUserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingMode;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategySet;
import com.gemius.sdk.usertracking.cmp.CmpPurposes;
import com.gemius.sdk.utils.Duration;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UserTrackingManager {

    public interface OnUserTrackingStrategySetChangedListener {
        void onUserTrackingStrategySetChanged(UserTrackingStrategySet oldStrategySet,
                                              UserTrackingStrategySet newStrategySet);
    }

    private static final String TAG = "UserTrackingManager";

    /**
     * Strategy set chosen via {@link #setUserTrackingEnabled}, used whenever CMP is not in use.
     */
    private UserTrackingStrategySet manualStrategySet = userTrackingAllowedStrategySet();

    private final Lock strategySetLock = new ReentrantLock();
    private final Condition strategySetEstablished = strategySetLock.newCondition();
    /**
     * Starts as the allowed manual set; a waiter returns at once only if this set reports all
     * strategies established.
     */
    private UserTrackingStrategySet strategySet = manualStrategySet;

    /**
     * A copy-on-write set lets listeners be added or removed while updateStrategySet iterates, and
     * ignores duplicate registrations.
     */
    private final Set<OnUserTrackingStrategySetChangedListener> listeners = new CopyOnWriteArraySet<>();

    private final CmpManager cmpManager;

    /**
     * User tracking decisions delegated either to user ({@link #setUserTrackingEnabled}) or to CMP
     */
    private boolean isUsingCmp = false;

    public UserTrackingManager(CmpManager cmpManager) {
        this.cmpManager = cmpManager;
    }

    public void addOnUserTrackingStrategySetChangedListener(OnUserTrackingStrategySetChangedListener listener) {
        listeners.add(listener);
    }

    public CmpPurposes getAdOceanCmpPurposes() {
        return cmpManager.getAdOceanPurposes();
    }

    /**
     * Reading under the lock makes the set written by updateStrategySet visible to this thread.
     */
    public UserTrackingStrategy getAdOceanUserTrackingStrategy() {
        strategySetLock.lock();
        try {
            return strategySet.getAdOceanUserTrackingStrategy();
        } finally {
            strategySetLock.unlock();
        }
    }

    public CmpPurposes getAudienceCmpPurposes() {
        return cmpManager.getAudiencePurposes();
    }

    public UserTrackingStrategy getAudienceUserTrackingStrategy() {
        strategySetLock.lock();
        try {
            return strategySet.getAudienceUserTrackingStrategy();
        } finally {
            strategySetLock.unlock();
        }
    }

    public Duration getCmpTimeout() {
        return cmpManager.getCmpTimeout();
    }

    public UserTrackingStrategy getNetpanelUserTrackingStrategy() {
        // Netpanel has no strategy of its own and reuses the Audience one.
        return getAudienceUserTrackingStrategy();
    }

    public boolean isUserTrackingEnabled() {
        // Reports the manual setting even while CMP is in use, not the strategy actually in force.
        return manualStrategySet.isUserTrackingAllowed();
    }

    public boolean isUsingCmp() {
        return isUsingCmp;
    }

    public void removeOnUserTrackingStrategySetChangedListener(OnUserTrackingStrategySetChangedListener listener) {
        listeners.remove(listener);
    }

    public void restoreDefaultAdOceanCmpPurposes() {
        cmpManager.restoreDefaultAdOceanPurposes();
    }

    public void restoreDefaultAudienceCmpPurposes() {
        cmpManager.restoreDefaultAudiencePurposes();
    }

    public void setAdOceanCmpPurposes(CmpPurposes adOceanCmpPurposes) {
        requireNonNull(adOceanCmpPurposes);
        cmpManager.setAdOceanPurposes(adOceanCmpPurposes);
    }

    /**
     * Throws {@code NullPointerException} if {@code purposes} is {@code null}
     */
    private void requireNonNull(CmpPurposes purposes) {
        if (purposes == null) {
            throw new NullPointerException("Cannot set null purposes");
        }
    }

    public void setAudienceCmpPurposes(CmpPurposes audienceCmpPurposes) {
        requireNonNull(audienceCmpPurposes);
        cmpManager.setAudiencePurposes(audienceCmpPurposes);
    }

    public void setCmpTimeout(Duration cmpTimeout) {
        if (cmpTimeout == null) {
            throw new NullPointerException("Cannot set null CMP timeout");
        }
        cmpManager.setCmpTimeout(cmpTimeout);
    }

    public void setUserTrackingEnabled(boolean enabled) {
        // The manual set is replaced even while CMP is active, so the choice takes effect once
        // useCmp(false) is called.
        manualStrategySet = enabled ? userTrackingAllowedStrategySet() : userTrackingNotAllowedStrategySet();

        // Update strategy set only if we are not using CMP
        if (!isUsingCmp) {
            updateStrategySet(manualStrategySet);
        }
    }

    /**
     * Replaces the current strategy set, wakes up threads waiting for an established set
     * and notifies listeners when the set has changed.
     */
    private void updateStrategySet(UserTrackingStrategySet newStrategySet) {
        strategySetLock.lock();
        try {
            UserTrackingStrategySet oldStrategySet = strategySet;
            strategySet = newStrategySet;

            UserTrackingMode audienceMode = newStrategySet.getAudienceUserTrackingStrategy().getUserTrackingMode();
            UserTrackingMode adOceanMode = newStrategySet.getAdOceanUserTrackingStrategy().getUserTrackingMode();
            UserLog.d("User tracking: Audience: " + audienceMode + " AdOcean: " + adOceanMode);

            if (newStrategySet.areAllStrategiesEstablished()) {
                // signalAll wakes every waiter, and each rechecks the condition in its own loop.
                strategySetEstablished.signalAll();
            }

            // Listeners run synchronously on the updating thread while the lock is held, so a slow
            // listener delays every strategy reader. WebViewUserAgentHelper avoids this by posting
            // its work to an executor.
            if (!Objects.equals(oldStrategySet, newStrategySet)) {
                for (OnUserTrackingStrategySetChangedListener listener : listeners) {
                    listener.onUserTrackingStrategySetChanged(oldStrategySet, newStrategySet);
                }
            }
        } finally {
            strategySetLock.unlock();
        }
    }

    /**
     * Both strategies get the same mode, so a manual set never mixes allowed and not allowed.
     */
    private UserTrackingStrategySet newStrategySet(UserTrackingMode mode) {
        return new UserTrackingStrategySet(new AudienceUserTrackingStrategy(mode),
                                           new AdOceanUserTrackingStrategy(mode));
    }

    private UserTrackingStrategySet userTrackingAllowedStrategySet() {
        return newStrategySet(UserTrackingMode.ALLOWED);
    }

    private UserTrackingStrategySet userTrackingNotAllowedStrategySet() {
        return newStrategySet(UserTrackingMode.NOT_ALLOWED);
    }

    /**
     * @param useCmp defines if actual user tracking behaviour decisions are made based on CMP data.
     *               If {@code false}, decisions are made based on user setting {@link #setUserTrackingEnabled}
     */
    public void useCmp(boolean useCmp) {
        // Repeated calls with the same value do nothing, so observation starts or stops once per
        // actual switch.
        if (isUsingCmp == useCmp) {
            return;
        }

        if (useCmp) {
            isUsingCmp = true;
            SDKLog.d(TAG, "useCmp = true");

            // Sets from CMP go straight to updateStrategySet and leave manualStrategySet
            // untouched.
            cmpManager.startObservingCmpDataChanges(new CmpManager.OnUserTrackingStrategySetChangedListener() {
                @Override
                public void onUserTrackingStrategySetChanged(UserTrackingStrategySet strategySet) {
                    updateStrategySet(strategySet);
                }
            });
        } else {
            isUsingCmp = false;
            SDKLog.d(TAG, "useCmp = false, will respect manual user tracking settings now");

            cmpManager.stopObservingCmpDataChanges();
            // The latest manual set replaces whatever CMP last supplied and notifies listeners if
            // it differs.
            updateStrategySet(manualStrategySet);
        }
    }

    public UserTrackingStrategySet waitUntilUserTrackingStrategySetIsEstablished() throws InterruptedException {
        strategySetLock.lock();
        try {
            // The loop guards against spurious wakeups. If no established set ever arrives, the
            // call blocks until interrupted; the InterruptedException propagates and the finally
            // block releases the lock.
            while (!strategySet.areAllStrategiesEstablished()) {
                strategySetEstablished.await();
            }
            return strategySet;
        } finally {
            strategySetLock.unlock();
        }
    }
}
