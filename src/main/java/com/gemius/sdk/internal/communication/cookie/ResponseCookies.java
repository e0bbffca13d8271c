/*
 * Keeps only the Set-Cookie and Set-Cookie2 entries of a response header map, matching names
 * case-insensitively and keeping their original casing. allowedBy checks each header value by the
 * name before its first '='. It builds a new instance from the values the tracking strategy
 * allows, and that instance passes through the same header-name filter. getHeaderValues flattens
 * all kept values into one list and drops nulls.
 */
package com.gemius.sdk.internal.communication.cookie;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Class representing HTTP Cookie headers received from the server.
 */
public class ResponseCookies {

    private static final String TAG = "ResponseCookies";

    private final Map<String, List<String>> cookieHeaders;

    public ResponseCookies(Map<String, List<String>> cookieHeaders) {
        this.cookieHeaders = getCookieHeaders(cookieHeaders);
    }

    private Map<String, List<String>> getCookieHeaders(Map<String, List<String>> headers) {
        // A new map is built, but each value list is stored by reference from the given headers.
        Map<String, List<String>> cookieHeaders = new HashMap<>();
        if (headers == null) {
            return cookieHeaders;
        }
        for (String headerName : headers.keySet()) {
            // Null keys are skipped so the case-insensitive check never runs on null.
            if (headerName == null) {
                continue;
            }
            if (isResponseCookieHeaderName(headerName)) {
                cookieHeaders.put(headerName, headers.get(headerName));
            }
        }
        return cookieHeaders;
    }

    private boolean isResponseCookieHeaderName(String name) {
        return name.equalsIgnoreCase("Set-Cookie2") || name.equalsIgnoreCase("Set-Cookie");
    }

    /**
     * Returns collection of cookies allowed by given user tracking strategy.
     */
    public ResponseCookies allowedBy(UserTrackingStrategy trackingStrategy) {
        final Map<String, List<String>> allowed = new HashMap<>();
        for (Map.Entry<String, List<String>> headerValues : cookieHeaders.entrySet()) {
            String cookieHeaderName = headerValues.getKey();
            List<String> cookieValues = headerValues.getValue();
            List<String> allowedCookieValues = allowedByTrackingStrategy(cookieValues, trackingStrategy);
            // A header entry stays in the result even when all its values are disallowed, mapped
            // to an empty list.
            allowed.put(cookieHeaderName, allowedCookieValues);
        }
        return new ResponseCookies(allowed);
    }

    /**
     * Filters header values by the cookie name found before the first '='.
     */
    private List<String> allowedByTrackingStrategy(List<String> cookieValues, UserTrackingStrategy trackingStrategy) {
        final List<String> allowedCookies = new ArrayList<>();
        if (cookieValues == null) {
            return allowedCookies;
        }
        for (String cookieValue : cookieValues) {
            if (cookieValue == null) {
                continue;
            }
            // Example: "id=abc; Path=/" gives the name "id". A value with no '=' is dropped
            // without logging. "=x" gives the empty name, which is passed to the strategy.
            int index = cookieValue.indexOf('=');
            if (index < 0) {
                continue;
            }
            String cookieName = cookieValue.substring(0, index);
            if (trackingStrategy.isCookieAllowed(cookieName)) {
                SDKLog.v(TAG, "Allow cookie: " + cookieName);
                allowedCookies.add(cookieValue);
            } else {
                SDKLog.v(TAG, "Disallow cookie: " + cookieName);
            }
        }
        return allowedCookies;
    }

    public Map<String, List<String>> asMap() {
        // Returns the internal map itself, so changes made by the caller show up in this instance.
        return cookieHeaders;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ResponseCookies that = (ResponseCookies) o;
        return Objects.equals(cookieHeaders, that.cookieHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cookieHeaders);
    }

    public List<String> getHeaderValues() {
        final List<String> values = new ArrayList<>();
        for (List<String> headerValues : cookieHeaders.values()) {
            if (headerValues == null) {
                continue;
            }
            for (String value : headerValues) {
                if (value != null) {
                    values.add(value);
                }
            }
        }
        return values;
    }
}
