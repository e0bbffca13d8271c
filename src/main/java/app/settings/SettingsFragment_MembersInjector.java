/*
 * One static setter stores the ConsentProvider in SettingsFragment's deviceInformationInterface
 * field, so that field's declared type must accept a ConsentProvider.
 */
package app.settings;

import app.auth.ConsentProvider;
import dk.jp.android.features.settings.SettingsFragment;

/**
 * Sets the injected fields of SettingsFragment; the graph names it differently from the fragment.
 */
public final class SettingsFragment_MembersInjector {
  private SettingsFragment_MembersInjector() {
  }

  public static void injectAdsConfig(SettingsFragment instance, ConsentProvider value) {
    instance.deviceInformationInterface = value;
  }
}
