/*
 * Static helpers that copy map entries onto a Uri.Builder as query parameters, lazily open one
 * shared private preferences file, and cut strings to a maximum length.
 */
package com.gemius.sdk.audience.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

public final class AudienceUtils {

    public static final String PREF_UNSENT_TRACKING_LIST = "pref_unsent_tracking_list";

    /**
     * Set on the first getAudiencePreferences call; after that, the context passed to later calls
     * is ignored.
     */
    private static SharedPreferences sharedPreferences;

    private AudienceUtils() {
    }

    public static void appendQueryParams(Uri.Builder builder, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * synchronized so that concurrent first calls create the cached instance only once.
     */
    public static synchronized SharedPreferences getAudiencePreferences(
        Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("AudienceSDK", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * A negative max or a null string returns the input unchanged. For example, ("abcdef", 4)
     * gives "abcd", and ("abc", 4) gives "abc".
     */
    public static String truncate(
        String str,
        int max) {
        if (max < 0 || str == null || str.length() <= max)
            return str;

        return str.substring(0, max);
    }

}
