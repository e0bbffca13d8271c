/*
 * Filters extra key-value parameters, logging an error through UserLog and dropping any pair whose
 * key or value is null.
 */
package com.gemius.sdk.audience.internal;

import com.gemius.sdk.internal.log.UserLog;

import java.util.HashMap;
import java.util.Map;

public final class ExtraParamUtils {

    private ExtraParamUtils() {}

    public static boolean validateExtraParam(String tag, String key, String value) {
        if(key == null) {
            UserLog.e(tag, "Extra parameter will be ignored because key is null: " + key + " -> " + value);
            return false;
        }

        if(value == null) {
            UserLog.e(tag,"Extra parameter will be ignored because value is null: " + key + " -> " + value);
            return false;
        }

        return true;
    }

    /**
     * A null map returns null, not an empty map. Otherwise the result is a new HashMap and the
     * input is left unchanged. For example, {a→1, b→null} gives {a→1} and logs one error.
     */
    public static Map<String, String> withoutInvalidExtraParams(String tag, Map<String, String> extraParams) {
        if(extraParams == null)
            return null;

        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            boolean isValid = validateExtraParam(tag, key, value);
            if(isValid)
                result.put(key, value);
        }
        return result;
    }
}
