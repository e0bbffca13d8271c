/*
 * Builds a stored preference key for one purpose by appending its id to PREFIX, so purpose 3 gives
 * IABTCF_PublisherRestrictions3.
 */
package com.gemius.sdk.internal.usertracking.cmp;

public class PublisherRestrictionsPreference {

  public static final String PREFIX = "IABTCF_PublisherRestrictions";

  private final int purposeId;

  public PublisherRestrictionsPreference(int purposeId) {
    this.purposeId = purposeId;
  }

  public String getKey() {
    return PREFIX + purposeId;
  }

  public int getPurposeId() {
    return purposeId;
  }
}
