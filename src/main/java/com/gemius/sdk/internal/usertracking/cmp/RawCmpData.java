/*
 * Mutable holder of CMP values kept as raw ints and strings, plus the publisher restrictions per
 * purpose. Missing values use the NO_VALUE constants: null for strings, -1 for most ints and 0 for
 * purposeOneTreatment, which is what empty() fills in. Fields can be set one at a time,
 * restrictions are added per purpose, and copy() yields a separate instance for comparing or
 * passing on.
 */
package com.gemius.sdk.internal.usertracking.cmp;

import java.util.Collections;
import java.util.Objects;

/**
 * Holder for the raw CMP data.
 */
public class RawCmpData {
    /**
     * Markers for an absent value; empty() uses each of them, and purposeOneTreatment takes 0
     * rather than -1.
     */
    public static final String STRING_NO_VALUE = null;
    public static final int INT_NO_VALUE = -1;
    public static final int PURPOSE_ONE_TREATMENT_NO_VALUE = 0;


    private int cmpSdkId;
    private String tcString;
    private int gdprApplies;
    private String vendorConsents;
    private int purposeOneTreatment;
    private String purposeConsents;
    /**
     * May be null when passed to the constructor; addPublisherRestrictions creates an empty one
     * first in that case.
     */
    private AllPublisherRestrictions allPublisherRestrictions;

    public RawCmpData(int cmpSdkId, String tcString, int gdprApplies, String vendorConsents, int purposeOneTreatment, String purposeConsents, AllPublisherRestrictions allPublisherRestrictions) {
        this.cmpSdkId = cmpSdkId;
        this.tcString = tcString;
        this.gdprApplies = gdprApplies;
        this.vendorConsents = vendorConsents;
        this.purposeOneTreatment = purposeOneTreatment;
        this.purposeConsents = purposeConsents;
        this.allPublisherRestrictions = allPublisherRestrictions;
    }

    /**
     * Returns an empty instance of the class.
     */
    public static RawCmpData empty() {
        // Restrictions start from an empty map, so getAllPublisherRestrictions on an empty
        // instance returns an object rather than null.
        return new RawCmpData(INT_NO_VALUE, STRING_NO_VALUE, INT_NO_VALUE, STRING_NO_VALUE, PURPOSE_ONE_TREATMENT_NO_VALUE, STRING_NO_VALUE, new AllPublisherRestrictions(Collections.emptyMap()));
    }

    /**
     * Adds publisher restrictions for the given purpose.
     *
     * @param purposeId          id for a given purpose. The restrictions will apply to this purpose
     * @param restrictionsString a string encoding the publisher restrictions for the given purpose.
     */
    public void addPublisherRestrictions(int purposeId, String restrictionsString) {
        // Lazily creates the holder so that restrictions can still be added when the constructor
        // received null.
        if (allPublisherRestrictions == null) {
            allPublisherRestrictions = new AllPublisherRestrictions(Collections.emptyMap());
        }
        allPublisherRestrictions.addRestrictions(purposeId, restrictionsString);
    }

    /**
     * Creates an identical copy of this class.
     */
    public RawCmpData copy() {
        // Ints are copied by value and strings are immutable, so those fields are passed as they
        // are; the restrictions go through their own copy() method.
        return new RawCmpData(cmpSdkId, tcString, gdprApplies, vendorConsents, purposeOneTreatment, purposeConsents, allPublisherRestrictions.copy());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RawCmpData that = (RawCmpData) o;
        // All seven fields take part, matching hashCode, so two empty() instances are equal when
        // their restrictions compare equal.
        return cmpSdkId == that.cmpSdkId &&
                gdprApplies == that.gdprApplies &&
                purposeOneTreatment == that.purposeOneTreatment &&
                Objects.equals(tcString, that.tcString) &&
                Objects.equals(vendorConsents, that.vendorConsents) &&
                Objects.equals(purposeConsents, that.purposeConsents) &&
                Objects.equals(allPublisherRestrictions, that.allPublisherRestrictions);
    }

    public AllPublisherRestrictions getAllPublisherRestrictions() {
        return allPublisherRestrictions;
    }

    public int getCmpSdkId() {
        return cmpSdkId;
    }

    public int getGdprApplies() {
        return gdprApplies;
    }

    public String getPurposeConsents() {
        return purposeConsents;
    }

    public int getPurposeOneTreatment() {
        return purposeOneTreatment;
    }

    public String getTcString() {
        return tcString;
    }

    public String getVendorConsents() {
        return vendorConsents;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals; because every field is mutable, changing one after
        // the object is stored in a hash-based collection leaves it in the wrong bucket.
        return Objects.hash(cmpSdkId, tcString, gdprApplies, vendorConsents, purposeOneTreatment, purposeConsents, allPublisherRestrictions);
    }

    /**
     * Setters change one field in place; there is no setter for the restrictions, which change
     * only through addPublisherRestrictions.
     */
    public void setCmpSdkId(int cmpSdkId) {
        this.cmpSdkId = cmpSdkId;
    }

    public void setGdprApplies(int gdprApplies) {
        this.gdprApplies = gdprApplies;
    }

    public void setPurposeConsents(String purposeConsents) {
        this.purposeConsents = purposeConsents;
    }

    public void setPurposeOneTreatment(int purposeOneTreatment) {
        this.purposeOneTreatment = purposeOneTreatment;
    }

    public void setTcString(String tcString) {
        this.tcString = tcString;
    }

    public void setVendorConsents(String vendorConsents) {
        this.vendorConsents = vendorConsents;
    }

    @Override
    public String toString() {
        return "RawCmpData{" +
                "cmpSdkId=" + cmpSdkId +
                ", tcString='" + tcString + '\'' +
                ", gdprApplies=" + gdprApplies +
                ", vendorConsents='" + vendorConsents + '\'' +
                ", purposeOneTreatment=" + purposeOneTreatment +
                ", purposeConsents='" + purposeConsents + '\'' +
                ", allPublisherRestrictions=" + allPublisherRestrictions +
                '}';
    }
}
