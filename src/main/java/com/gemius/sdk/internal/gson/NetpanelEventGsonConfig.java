/*
 * Holds one property-name constant for this package's Gson setup; the private constructor prevents
 * instances.
 */
package com.gemius.sdk.internal.gson;

final class NetpanelEventGsonConfig {

    private NetpanelEventGsonConfig() {
    }

    static final String NETPANEL_EVENT_MARKER_PROPERTY = "netpanelEvent";

}
