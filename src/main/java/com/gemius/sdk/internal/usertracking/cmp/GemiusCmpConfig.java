/*
 * Holds the consent settings used for CMP checks: two sets of required purpose ids and a timeout
 * for the CMP to respond. A new instance starts with a ten-second timeout and the two default
 * purpose sets. Each setter replaces one value and writes it to the verbose log. The restore
 * methods go through the setters, so restoring a default is logged the same way as setting one.
 */
package com.gemius.sdk.internal.usertracking.cmp;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.cmp.CmpPurposes;
import com.gemius.sdk.utils.Duration;

import java.util.concurrent.TimeUnit;

public class GemiusCmpConfig {

    private static final String TAG = "GemiusCmpConfig";

    /**
     * Vendor id exposed as a public constant; nothing in this class reads it.
     */
    public static final int GEMIUS_VENDOR_ID = 328;
    /**
     * Audience required purposes set.
     */
    private static final CmpPurposes DEFAULT_AUDIENCE_PURPOSES = new CmpPurposes(1, 7, 8, 9, 10);
    /**
     * AdOcean required purposes set.
     */
    private static final CmpPurposes DEFAULT_AD_OCEAN_PURPOSES = new CmpPurposes(1, 2, 3, 4, 7, 9, 10);

    /**
     * These three fields start from the constructor defaults and change only through the setters
     * below.
     */
    private CmpPurposes adOceanPurposes;
    private CmpPurposes audiencePurposes;
    private Duration cmpTimeout;

    public GemiusCmpConfig() {
        // The default wait for a CMP reply is 10 seconds.
        cmpTimeout = Duration.of(10L, TimeUnit.SECONDS);
        audiencePurposes = DEFAULT_AUDIENCE_PURPOSES;
        adOceanPurposes = DEFAULT_AD_OCEAN_PURPOSES;
    }

    public CmpPurposes getAdOceanPurposes() {
        return adOceanPurposes;
    }

    public CmpPurposes getAudiencePurposes() {
        return audiencePurposes;
    }

    public Duration getCmpTimeout() {
        return cmpTimeout;
    }

    public void restoreDefaultAdOceanPurposes() {
        setAdOceanPurposes(DEFAULT_AD_OCEAN_PURPOSES);
    }

    public void restoreDefaultAudiencePurposes() {
        setAudiencePurposes(DEFAULT_AUDIENCE_PURPOSES);
    }

    /**
     * Sets the required purposes for tracking traffic in AdOcean.
     */
    public void setAdOceanPurposes(CmpPurposes adOceanPurposes) {
        SDKLog.v(TAG, "setAdOceanPurposes: " + adOceanPurposes);
        this.adOceanPurposes = adOceanPurposes;
    }

    /**
     * Sets the required purposes for tracking traffic in Audience.
     */
    public void setAudiencePurposes(CmpPurposes audiencePurposes) {
        SDKLog.v(TAG, "setAudiencePurposes: " + audiencePurposes);
        this.audiencePurposes = audiencePurposes;
    }

    /**
     * Sets timeout for CMP to respond.
     */
    public void setCmpTimeout(Duration cmpTimeout) {
        SDKLog.v(TAG, "setCmpTimeout: " + cmpTimeout);
        this.cmpTimeout = cmpTimeout;
    }

}
