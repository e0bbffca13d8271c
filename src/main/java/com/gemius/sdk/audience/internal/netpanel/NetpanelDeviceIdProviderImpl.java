/*
 * Works out a device ID from the Google Play Services advertising ID, falling back to the last
 * saved ID in the SDK's shared preferences and then to an empty string. getDeviceId reads the
 * saved value first, then calls getAdvertisingId. That method checks Play Services availability,
 * fetches the ID, and saves and caches any non-empty result. Preferences are reached through
 * Dependencies.init on each read and each write.
 */
package com.gemius.sdk.audience.internal.netpanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gemius.sdk.internal.Dependencies;
import com.gemius.sdk.internal.log.SDKLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class NetpanelDeviceIdProviderImpl implements NetpanelDeviceIdProvider {
    private static final String TAG = "GemiusSDK";
    private static final String PREF_ADVERTISING_ID = "pref_advertising_id";
    /**
     * Per-instance cache; stays null until a non-empty ID has been fetched.
     */
    private String advertisingId;

    @Override
    public String getDeviceId(final Context context) {
        final Context appContext = context.getApplicationContext();
        final String savedAdvertisingId = getAdvertisingIdFromSharedPrefs(appContext);

        SDKLog.v("Saved advertising ID: " + savedAdvertisingId);
        String deviceId = getAdvertisingId(appContext);   //may be empty -> GooglePlayServices not available
        SDKLog.v("Acquired advertising ID: " + deviceId);
        // Priority is the freshly fetched ID, then the saved one, then "". For example, fetched ""
        // with saved "x" gives "x".
        if (deviceId != null && !deviceId.isEmpty()) {
            ; //OK, do nothing
        } else if (savedAdvertisingId != null && !savedAdvertisingId.isEmpty()) {
            //We can use it
            deviceId = savedAdvertisingId;
        } else {
            deviceId = "";
        }
        SDKLog.v("Device ID: " + deviceId);
        return deviceId;
    }

    /**
     * A non-empty result is cached for this instance's lifetime. An empty one from a failed
     * lookup is neither cached nor saved, so later calls query Play Services again.
     */
    private String getAdvertisingId(final Context context) {

        if (advertisingId != null) {
            return advertisingId;
        }

        final Context appContext = context.getApplicationContext();

        try {
            // Any availability result other than SUCCESS returns "" and leaves both the cache and
            // the preferences unchanged, so getDeviceId falls back to the saved ID.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext)
                    != ConnectionResult.SUCCESS) {
                return "";
            }
            //GooglePlayServices are available
            advertisingId = null;
        } catch (NoClassDefFoundError | IllegalStateException error) {
            Log.e(TAG, "Google Play Services is REQUIRED for GemiusAudience and GemiusStream."
                    + " Please add it to your project");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // A non-empty fetched value overwrites the saved preference.
        String advertId = getPlayServicesAdvertisingId(appContext);
        // A null or empty fetch result returns "" and nothing is saved.
        if (advertId == null || advertId.isEmpty()) {
            return "";
        }
        saveAdvertisingId(appContext, advertId);
        advertisingId = advertId;
        return advertisingId;
    }

    private String getAdvertisingIdFromSharedPrefs(final Context context) {
        SharedPreferences prefs = getSharedPrefs(context);
        // Returns "" by default when no ID has been saved, which getDeviceId treats the same as a
        // missing ID.
        return prefs.getString(PREF_ADVERTISING_ID, "");
    }

    /**
     * Each caught Play Services failure is logged and becomes ""; a null Info also gives "". A
     * null from getId() is passed up, and the caller maps it to "".
     */
    private String getPlayServicesAdvertisingId(final Context context) {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                return info.getId();
            }
        } catch (IOException | IllegalStateException |
                 GooglePlayServicesRepairableException e) {
            Log.e(TAG, "Gemius SDK needs GooglePlayServices to get Google Advertising ID", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "GooglePlayServices not available now. Gemius SDK needs GooglePlayServices "
                    + "to get Google Advertising ID", e);
        }
        return "";
    }

    private SharedPreferences getSharedPrefs(final Context context) {
        // Dependencies.init is called on every preferences access.
        Dependencies dep = Dependencies.init(context);
        return dep.getGemiusSharedPreferences();
    }

    private void saveAdvertisingId(final Context context, final String id) {
        SharedPreferences sp = getSharedPrefs(context);
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        sp.edit().putString(PREF_ADVERTISING_ID, id).apply();
    }
}
