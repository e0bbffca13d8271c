/*
 * Holds the request's Cookie headers as a map from header name to values, built either from a raw
 * header map or from Cookie objects joined into one "Cookie" value. getCookies splits each
 * "Cookie" value on ';' and each piece at its first '=' to rebuild Cookie objects. allowedBy
 * filters those objects through a UserTrackingStrategy and builds a new instance from the
 * survivors. Equality compares the stored maps.
 */
package com.gemius.sdk.internal.communication.cookie;

import android.text.TextUtils;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Class representing HTTP Cookie headers sent to server.
 */
public class RequestCookies {

    private static final String TAG = "RequestCookies";

    private static final String COOKIE = "Cookie";

    /**
     * The map given to the map constructor is stored as is, with null replaced by an empty map;
     * only the "Cookie" key is ever read.
     */
    private final Map<String, List<String>> cookieHeaders;

    public RequestCookies(Map<String, List<String>> cookieHeaders) {
        this.cookieHeaders = ensureNotNull(cookieHeaders);
    }

    public RequestCookies(List<Cookie> cookies) {
        this.cookieHeaders = toCookieHeadersMap(cookies);
    }

    private Map<String, List<String>> ensureNotNull(Map<String, List<String>> cookieHeaders) {
        return cookieHeaders == null ? Collections.<String, List<String>>emptyMap() : cookieHeaders;
    }

    private String ensureNotNull(String nullable) {
        return nullable == null ? "" : nullable;
    }

    private List<Cookie> parseCookies(String[] cookiesStrings) {
        List<Cookie> result = new ArrayList<>();
        for (String cookieString : cookiesStrings) {
            // The pair is split at the first '=' only, so the value may contain '=' or be empty.
            // A string without '=' splits to one element, so it is logged and skipped.
            String[] elements = cookieString.trim().split("=", 2);
            if (elements.length < 2) {
                SDKLog.e(TAG, "Unexpected cookie format: " + cookieString);
                continue;
            }
            String name = ensureNotNull(elements[0]);
            String value = ensureNotNull(elements[1]);
            Cookie cookie = new Cookie(name, value);
            result.add(cookie);
        }
        return result;
    }

    private Map<String, List<String>> toCookieHeadersMap(List<Cookie> cookies) {
        Map<String, List<String>> newMap = new HashMap<>();
        // An empty list still stores a "Cookie" key with no values, so such an instance reads as
        // no cookies but is not equal to one built from a null map, whose map has no keys.
        if (cookies.isEmpty()) {
            newMap.put(COOKIE, Collections.<String>emptyList());
        }else{
            List<String> cookieStrings = new ArrayList<>();
            for (Cookie cookie : cookies) {
                cookieStrings.add(cookie.getName() + "=" + cookie.getValue());
            }
            // Example: cookies a=1 and b=2 become the single header value "a=1; b=2".
            newMap.put(COOKIE, Collections.singletonList(TextUtils.join("; ", cookieStrings)));
        }
        return newMap;
    }

    public List<Cookie> getCookies() {
        List<Cookie> allCookies = new ArrayList<>();
        List<String> headerValues = getCookieHeaderValues();
        if (headerValues.isEmpty()) {
            return allCookies;
        }
        for (String cookiesString : headerValues) {
            // "a=1; b=2" splits into "a=1" and " b=2", and parseCookies trims the space. A value
            // made only of ';' splits to an empty array and is skipped. An empty value yields one
            // empty piece, which parseCookies logs and skips.
            String[] cookiesStrings = cookiesString.split(";");
            if (cookiesStrings.length == 0) {
                continue;
            }
            List<Cookie> cookies = parseCookies(cookiesStrings);
            allCookies.addAll(cookies);
        }
        return allCookies;
    }

    /**
     * Returns value of Cookie header.
     */
    public List<String> getCookieHeaderValues() {
        // The lookup uses the exact key "Cookie"; whether other casings match depends on the map
        // passed to the constructor.
        List<String> result = cookieHeaders.get(COOKIE);
        return result != null ? result : Collections.<String>emptyList();
    }

    /**
     * Returns collection of cookies allowed by given user tracking strategy.
     */
    public RequestCookies allowedBy(UserTrackingStrategy trackingStrategy) {
        List<Cookie> allowedCookies = new ArrayList<>();
        List<Cookie> cookies = getCookies();

        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();
            if (trackingStrategy.isCookieAllowed(cookieName)) {
                SDKLog.v(TAG, "Allow cookie: " + cookieName);
                allowedCookies.add(cookie);
            } else {
                SDKLog.v(TAG, "Disallow cookie: " + cookieName);
            }
        }
        // The result is rebuilt through the list constructor, so several original "Cookie" values
        // collapse into one joined value.
        return new RequestCookies(allowedCookies);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestCookies that = (RequestCookies) o;
        return Objects.equals(cookieHeaders, that.cookieHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cookieHeaders);
    }
}
