/*
 * Static setters filling DebugFragment's five injected fields, each writing one field, so call
 * order doesn't matter. Several graph names differ from the fields: the TrackingManager goes to
 * jpTracking, FirebaseServices to firebaseProvider and OmnyUrlBuilder to podcastUrlProvider.
 */
package app.debug;

import app.actions.TrackingManager;
import app.auth.AuthManager;
import app.rennorio.OmnyUrlBuilder;
import consent.BaseElraTro;
import dk.jp.android.features.debug.DebugFragment;
import remoteconfig.FirebaseServices;

/**
 * Sets the injected fields of DebugFragment.
 */
public final class DebugFragment_MembersInjector {
  private DebugFragment_MembersInjector() {
  }

  public static void injectAnalyticsConfig(DebugFragment instance, TrackingManager value) {
    instance.jpTracking = value;
  }

  public static void injectAuthManager(DebugFragment instance, AuthManager value) {
    instance.authManager = value;
  }

  public static void injectElraTro(DebugFragment instance, BaseElraTro value) {
    instance.elraTro = value;
  }

  public static void injectFirebaseServices(DebugFragment instance, FirebaseServices value) {
    instance.firebaseProvider = value;
  }

  public static void injectOmnyUrlBuilder(DebugFragment instance, OmnyUrlBuilder value) {
    instance.podcastUrlProvider = value;
  }
}
