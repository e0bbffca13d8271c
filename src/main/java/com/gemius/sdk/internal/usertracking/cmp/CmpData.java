package com.gemius.sdk.internal.usertracking.cmp;

import android.text.TextUtils;

import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.usertracking.cmp.CmpPurposes;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Data related to IAB CMP and TCF.
 */
public class CmpData {

    private static final String TAG = "CmpData";

    private final RawCmpData rawData;

    /**
     * Constructor of a {@link CmpData}.
     *
     * @param rawData A {@link RawCmpData} object corresponding to the {@link CmpData}.
     */
    public CmpData(RawCmpData rawData) {
        this.rawData = rawData;
    }

    /**
     * Position i of the purpose consents string is purpose i + 1, so "101" allows purposes 1 and
     * 3. A null string allows nothing.
     */
    private Set<Integer> getAllowedPurposeIds(int vendorId) {
        Set<Integer> allowedIds = new HashSet<>();
        String purposeConsents = rawData.getPurposeConsents();
        if (purposeConsents == null) {
            return allowedIds;
        }
        for (int i = 0; i < purposeConsents.length(); ++i) {
            int purposeId = i + 1;
            // With purpose one treatment set to 1, purpose 1 is granted whatever its consent bit
            // or any restriction says.
            if (purposeId == 1 && rawData.getPurposeOneTreatment() == 1) {
                allowedIds.add(purposeId);
                SDKLog.v(TAG, "Purpose 1 implicitly granted");
            } else if (isPurposeForbiddenDueToRestrictions(purposeId, vendorId)) {
                SDKLog.v(TAG, "Purpose " + purposeId + " forbidden due to restrictions");
            } else {
                if (purposeConsents.charAt(i) == '1') {
                    allowedIds.add(purposeId);
                }
            }
        }
        return allowedIds;
    }

    /**
     * Returns a new set, so neither input set is changed.
     */
    private Set<Integer> getMissingPurposeIds(Set<Integer> allPurposeIds, Set<Integer> allowedPurposeIds) {
        Set<Integer> result = new HashSet<>(allPurposeIds);
        result.removeAll(allowedPurposeIds);
        return result;
    }

    /**
     * The restrictions string is indexed by vendor ID starting at 1, so vendor 328 reads the
     * character at index 327. A missing or too short string means no restriction.
     */
    private boolean isPurposeForbiddenDueToRestrictions(int purposeId, int vendorId) {
        String publisherRestrictions = rawData
            .getAllPublisherRestrictions()
            .getRestrictionsString(purposeId);
        if (publisherRestrictions == null) {
            return false;
        }
        if (publisherRestrictions.length() < vendorId) {
            return false;
        }
        // Only '0' forbids; any other character leaves the decision to the consent bit.
        return publisherRestrictions.charAt(vendorId - 1) == '0';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmpData cmpData = (CmpData) o;
        return Objects.equals(rawData, cmpData.rawData);
    }

    /**
     * Checks if the IAB GDPR regulation applies.
     *
     * @return <code>true</code> if the IAB GDPR regulation applies, <code>false</code> otherwise.
     */
    public boolean gdprApplies() {
        return rawData.getGdprApplies() == 1;
    }

    public int getCmpSdkId() {
        return rawData.getCmpSdkId();
    }

    /**
     * Helper method that allows to check if there is consent for a given set of purposes.
     *
     * @param purposes CmpPurposes to be used to check consent.
     * @param vendorId ID of the vendor whose consent should be checked.
     * @return a <code>{@link PurposesConsentResult}</code> object containing data about purposes' consents.
     */
    public PurposesConsentResult hasConsentForPurposes(CmpPurposes purposes, int vendorId) {
        Set<Integer> allowedPurposeIds = getAllowedPurposeIds(vendorId);
        // Purposes beyond the length of the consent string are never allowed, so asking for them
        // reports missing consent.
        Set<Integer> purposesIdsToCheck = purposes.getPurposeIds();
        boolean hasConsent = allowedPurposeIds.containsAll(purposesIdsToCheck);
        Set<Integer> missingPurposeIds = getMissingPurposeIds(purposesIdsToCheck, allowedPurposeIds);
        // missingPurposes lists the requested IDs that were not allowed; it is empty exactly when
        // hasConsent is true.
        return new PurposesConsentResult(hasConsent, new CmpPurposes(missingPurposeIds));
    }

    /**
     * Checks if consent for a vendor with specified ID is given.
     *
     * @param vendorId TCF Vendor ID.
     * @return <code>true</code> if the consent for a vendor with specified ID is given, <code>false</code> otherwise.
     */
    public boolean hasVendorConsent(int vendorId) {
        // Vendor consents use the same 1-based position scheme: vendor 328 is the character at
        // index 327. A null or too short string means no consent.
        String vendorConsents = rawData.getVendorConsents();
        if (vendorConsents == null) {
            return false;
        }
        if (vendorConsents.length() < vendorId) {
            return false;
        }
        return vendorConsents.charAt(vendorId - 1) == '1';
    }

    @Override
    public int hashCode() {
        return Objects.hash(rawData);
    }

    public boolean isCmpSdkAvailable() {
        // The provider reads the CMP SDK ID with a default of -1, so a missing key counts as no
        // CMP SDK.
        return getCmpSdkId() > 0;
    }

    public boolean isTcStringAvailable() {
        return !TextUtils.isEmpty(rawData.getTcString());
    }

    @Override
    public String toString() {
        return "CmpData{" +
            "rawData=" + rawData +
            '}';
    }

    /**
     * Result of checking if there is consent for a given set of CMP purposes.
     * <p>
     * Retrieved via {@link #hasConsentForPurposes(CmpPurposes, int)} method.
     */
    public static class PurposesConsentResult {
        private final boolean hasConsent;
        private final CmpPurposes missingPurposes;

        public PurposesConsentResult(boolean hasConsent, CmpPurposes missingPurposes) {
            this.hasConsent = hasConsent;
            this.missingPurposes = missingPurposes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PurposesConsentResult that = (PurposesConsentResult) o;
            return hasConsent == that.hasConsent && Objects.equals(missingPurposes, that.missingPurposes);
        }

        /**
         * Checks if consent for all requested CMP purposes is given.
         *
         * @return <code>true</code> if the consent is given, <code>false</code> otherwise.
         */
        public boolean hasConsent() {
            return hasConsent;
        }

        @Override
        public int hashCode() {
            return Objects.hash(hasConsent, missingPurposes);
        }

        @Override
        public String toString() {
            return "PurposesConsentResult{" +
                "hasConsent=" + hasConsent +
                ", missingPurposes=" + missingPurposes +
                '}';
        }
    }
}
