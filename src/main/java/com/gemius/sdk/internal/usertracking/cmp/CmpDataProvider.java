/*
 * Reads the TCF consent values that a CMP stores in SharedPreferences under IABTCF_ keys into a
 * RawCmpData snapshot, and reports that snapshot as CmpData to one listener.
 * startObservingCmpDataChanges reads every key, notifies synchronously and then registers a
 * preference listener. After that, each change to a known key updates only its field in the shared
 * rawCmpData and schedules a notification 100 ms later on the scheduled executor, which passes the
 * call to the main-thread executor. Clearing the preferences instead rereads everything and
 * notifies at once. Each callback receives a CmpData built from rawCmpData.copy().
 */
package com.gemius.sdk.internal.usertracking.cmp;

import android.content.SharedPreferences;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.log.UserLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Provider of CMP data, based on data stored in {@link SharedPreferences} speaking TCF.
 */
public class CmpDataProvider {

    private static final String TAG = "CmpDataProvider";

    private static final boolean LOG_ANY_CMP_SHARED_PREF_CHANGE = false;
    /**
     * The fixed keys below share this prefix. Restriction keys are matched separately by their
     * full literal prefix followed by a purpose number.
     */
    private static final String SHARED_PREF_KEY_PREFIX = "IABTCF_";
    private static final String CMP_SDK_ID_KEY = SHARED_PREF_KEY_PREFIX + "CmpSdkID";
    private static final String TC_STRING_KEY = SHARED_PREF_KEY_PREFIX + "TCString";
    private static final String GDPR_APPLIES_KEY = SHARED_PREF_KEY_PREFIX + "gdprApplies";
    private static final String VENDOR_CONSENTS_KEY = SHARED_PREF_KEY_PREFIX + "VendorConsents";
    private static final String PURPOSE_ONE_TREATMENT_KEY = SHARED_PREF_KEY_PREFIX + "PurposeOneTreatment";
    private static final String PURPOSE_CONSENTS_KEY = SHARED_PREF_KEY_PREFIX + "PurposeConsents";

    private final SharedPreferences preferences;
    private final Executor mainThreadExecutor;
    private final ScheduledExecutorService scheduledExecutor;

    /**
     * Set by startObservingCmpDataChanges and not cleared on stop. notifyCmpDataChanged does
     * nothing while it is null.
     */
    private OnCmpDataChangedListener onCmpDataChangedListener;
    /**
     * Replaced by a full read on start or on a clear. A single-key change mutates it in place
     * instead.
     */
    private RawCmpData rawCmpData = RawCmpData.empty();
    /**
     * The pending delayed notification, if any. It is cancelled before a new one is scheduled and
     * before each notification is delivered, so at most one stays pending.
     */
    private ScheduledFuture<?> notifyFuture = null;

    /**
     * cancel(false) lets a notification that is already running finish. The field is not reset,
     * and cancelling a finished future again has no effect.
     */
    private void cancelNotifyFutureIfNeeded() {
        if (notifyFuture != null) {
            notifyFuture.cancel(false);
        }
    }

    /**
     * Scans every preference because a restriction key carries its purpose ID in its name, so the
     * keys cannot be listed up front. Keys of other forms, null values and non-String values are
     * skipped. For example, IABTCF_PublisherRestrictions3 = "010" becomes the entry 3 -> "010".
     */
    private AllPublisherRestrictions getAllPublisherRestrictions() {
        Map<String, ?> allPreferences = getAllSharedPreferences();
        Map<Integer, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
            String entryKey = entry.getKey();
            PublisherRestrictionsPreference restrictionsPref = toPublisherRestrictionsPreference(entryKey);
            if (restrictionsPref == null) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (!(value instanceof String)) {
                UserLog.w(TAG, "Invalid value for key " + entryKey + ", expected String but found: " + value);
                continue;
            }
            String actualValue = (String) value;
            logStringPreference(entryKey, actualValue);
            map.put(restrictionsPref.getPurposeId(), actualValue);
        }
        return new AllPublisherRestrictions(map);
    }

    /**
     * Both an exception from getAll and a null result yield an empty map, so a failed read behaves
     * as if there were no restrictions.
     */
    private Map<String, ?> getAllSharedPreferences() {
        Map<String, ?> allPrefs;
        try {
            allPrefs = preferences.getAll();
        } catch (Exception e) {
            UserLog.w(TAG, "Exception on attempt to read all shared preferences", e);
            allPrefs = Collections.emptyMap();
        }
        if (allPrefs == null) {
            return Collections.emptyMap();
        }
        return allPrefs;
    }

    /**
     * Returns -1 when the key is absent or not an int. CmpData.isCmpSdkAvailable treats any value
     * that is not above 0 as no CMP.
     */
    private int getCmpSdkId() {
        return getInt(CMP_SDK_ID_KEY, -1);
    }

    /**
     * Returns -1 when the key is absent or unreadable. CmpData.gdprApplies is true only for 1, so
     * a missing value counts as not applying.
     */
    private int getGdprApplies() {
        return getInt(GDPR_APPLIES_KEY, -1);
    }

    /**
     * A stored value of another type makes getInt throw ClassCastException. The exception is
     * logged and the default is returned, so a malformed value reads like a missing one.
     */
    private int getInt(String prefsKey, int defaultValue) {
        try {
            int intValue = preferences.getInt(prefsKey, defaultValue);
            SDKLog.v(TAG, prefsKey + " = " + intValue);
            return intValue;
        } catch (ClassCastException exc) {
            logPrefReadingException(prefsKey, exc);
            return defaultValue;
        }
    }

    private String getPublisherRestrictions(String key) {
        return getString(key);
    }

    private String getPurposeConsents() {
        return getString(PURPOSE_CONSENTS_KEY);
    }

    /**
     * Defaults to 0. CmpData grants purpose 1 implicitly only when this value is 1.
     */
    private int getPurposeOneTreatment() {
        return getInt(PURPOSE_ONE_TREATMENT_KEY, 0);
    }

    /**
     * A missing value and a non-String value both give RawCmpData.STRING_NO_VALUE.
     */
    private String getString(String prefsKey) {
        try {
            String stringValue = preferences.getString(prefsKey, RawCmpData.STRING_NO_VALUE);
            logStringPreference(prefsKey, stringValue);
            return stringValue;
        } catch (ClassCastException exc) {
            logPrefReadingException(prefsKey, exc);
            return RawCmpData.STRING_NO_VALUE;
        }
    }

    private String getTcString() {
        return getString(TC_STRING_KEY);
    }

    private String getVendorConsents() {
        return getString(VENDOR_CONSENTS_KEY);
    }

    /**
     * Rereads only the field matching the changed key and returns whether a notification should
     * follow. Keys unrelated to TCF return false, so they trigger no callback.
     */
    private boolean handleSharedPreferenceChange(String key) {
        switch (key) {
            case TC_STRING_KEY:
                rawCmpData.setTcString(getTcString());
                return true;
            case CMP_SDK_ID_KEY:
                rawCmpData.setCmpSdkId(getCmpSdkId());
                return true;
            case GDPR_APPLIES_KEY:
                rawCmpData.setGdprApplies(getGdprApplies());
                return true;
            case VENDOR_CONSENTS_KEY:
                rawCmpData.setVendorConsents(getVendorConsents());
                return true;
            case PURPOSE_ONE_TREATMENT_KEY:
                rawCmpData.setPurposeOneTreatment(getPurposeOneTreatment());
                return true;
            case PURPOSE_CONSENTS_KEY:
                rawCmpData.setPurposeConsents(getPurposeConsents());
                return true;
            default:
                // A restriction key with an integer suffix is reread and added or replaced under
                // its purpose. If the reread value is null, rawCmpData is left as it was and false
                // is returned.
                PublisherRestrictionsPreference restrictionsPref = toPublisherRestrictionsPreference(key);
                if (restrictionsPref != null) {
                    String publisherRestrictions = getPublisherRestrictions(restrictionsPref.getKey());
                    if (publisherRestrictions != null) {
                        rawCmpData.addPublisherRestrictions(restrictionsPref.getPurposeId(), publisherRestrictions);
                        return true;
                    }
                }
                return false;
        }
    }

    private void logPrefReadingException(String key, Exception exc) {
        UserLog.w(TAG, "Exception on attempt to read preference: " + key, exc);
    }

    private void logStringPreference(String key, String value) {
        SDKLog.v(TAG, key + " = " + value);
    }

    /**
     * Cancels any pending delayed notification first, so an immediate notification (on start or on
     * a clear) supersedes one scheduled earlier. It runs on the calling thread.
     */
    private void notifyCmpDataChanged() {
        cancelNotifyFutureIfNeeded();
        if (onCmpDataChangedListener != null) {
            CmpData data = new CmpData(rawCmpData.copy());
            onCmpDataChangedListener.onCmpDataChanged(data);
        }
    }

    /**
     * Reads every field from scratch. It is used when observation starts and when the preferences
     * are cleared.
     */
    private RawCmpData readRawCmpData() {
        int cmpSdkId = getCmpSdkId();
        String tcString = getTcString();
        int gdprApplies = getGdprApplies();
        String vendorConsents = getVendorConsents();
        int purposeOneTreatment = getPurposeOneTreatment();
        String purposeConsents = getPurposeConsents();
        AllPublisherRestrictions allPublisherRestrictions = getAllPublisherRestrictions();
        return new RawCmpData(
            cmpSdkId,
            tcString,
            gdprApplies,
            vendorConsents,
            purposeOneTreatment,
            purposeConsents,
            allPublisherRestrictions
        );
    }

    /**
     * Acts as a debounce. Each call cancels the previous pending notification and schedules a new
     * one 100 ms later. If TCString and then VendorConsents are written within 100 ms, the result
     * is a single callback that carries both values. The delayed task only hands the call to the
     * main-thread executor, so the listener runs there.
     */
    private void scheduleNotifyCmpDataChanged() {
        cancelNotifyFutureIfNeeded();
        notifyFuture = scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        notifyCmpDataChanged();
                    }
                });
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null for keys without the restriction prefix and for keys whose suffix is not an
     * integer. For example, IABTCF_PublisherRestrictions2 gives purpose 2, while
     * IABTCF_PublisherRestrictionsX is logged and rejected.
     */
    private PublisherRestrictionsPreference toPublisherRestrictionsPreference(String key) {
        if (!key.startsWith("IABTCF_PublisherRestrictions")) {
            return null;
        }
        String afterPrefix = key.substring("IABTCF_PublisherRestrictions".length());
        int purposeId;
        try {
            purposeId = Integer.parseInt(afterPrefix);
        } catch (NumberFormatException ex) {
            UserLog.w(TAG, "Invalid TCF key: " + key + ", suffix is not an Integer: " + afterPrefix);
            return null;
        }
        return new PublisherRestrictionsPreference(purposeId);
    }

    /**
     * Constructor of the {@link CmpDataProvider}.
     *
     * @param preferences        {@link SharedPreferences} to be used by the created {@link CmpDataProvider}.
     * @param scheduledExecutor  {@link ScheduledExecutorService} to be used to schedule callback calls
     *                           notifying about {@link CmpData} changes.
     * @param mainThreadExecutor {@link Executor} associated to the main thread.
     */
    public CmpDataProvider(
        SharedPreferences preferences,
        ScheduledExecutorService scheduledExecutor,
        Executor mainThreadExecutor
    ) {
        this.preferences = preferences;
        this.scheduledExecutor = scheduledExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    /**
     * Method allowing to start observing for changes concerning consent data.
     * In order to stop observing, the {@link #stopObservingCmpDataChanges()} method must be called.
     *
     * @param listener A callback which will be called after the consent data is read first time and
     *                 every time this data is changed.
     */
    public void startObservingCmpDataChanges(OnCmpDataChangedListener listener) {
        // The listener must be set before the notify call below, which invokes it synchronously
        // with the initial data.
        onCmpDataChangedListener = listener;
        rawCmpData = readRawCmpData();
        notifyCmpDataChanged();
        // The listener is registered through a field so that the same instance can be unregistered
        // later. SharedPreferences holds registered listeners weakly, so this field also keeps the
        // listener alive.
        preferences.registerOnSharedPreferenceChangeListener(onSharedPrefsChangedListener);
    }

    /**
     * Method allowing to stop observing for changes concerning consent data.
     */
    public void stopObservingCmpDataChanges() {
        // Unregisters before cancelling, so no new change can schedule a notification after the
        // pending one has been cancelled.
        preferences.unregisterOnSharedPreferenceChangeListener(onSharedPrefsChangedListener);
        cancelNotifyFutureIfNeeded();
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener onSharedPrefsChangedListener =
        new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A null key means the preferences were cleared. Any field may have changed, so
                // everything is reread and the listener is notified immediately, without the
                // delay.
                if (key == null) {
                    SDKLog.v(TAG, "Shared preferences cleared");
                    rawCmpData = readRawCmpData();
                    notifyCmpDataChanged();
                    return;
                }
                boolean canNotifyCmpDataChanged = handleSharedPreferenceChange(key);
                // Only a change that actually updated rawCmpData schedules a notification.
                if (canNotifyCmpDataChanged) {
                    scheduleNotifyCmpDataChanged();
                }
            }
        };

    /**
     * Callback interface to be notified about {@link CmpData} changes.
     */
    public interface OnCmpDataChangedListener {
        /**
         * Method called every time the {@link CmpData} changes.
         *
         * @param cmpData An object containing the current CMP data.
         */
        void onCmpDataChanged(CmpData cmpData);
    }
}
