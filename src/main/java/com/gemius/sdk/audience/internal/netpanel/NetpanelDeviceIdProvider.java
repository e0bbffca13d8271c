/*
 * Contract for getting a device identifier string from an Android Context.
 */
package com.gemius.sdk.audience.internal.netpanel;

import android.content.Context;

public interface NetpanelDeviceIdProvider {
    String getDeviceId(Context context);
}
