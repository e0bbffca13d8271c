/*
 * Despite its settings-manager name, the one method stores the BaseElraTro in abstractElraTro.
 */
package app.di.component;

import consent.BaseElraTro;
import dk.jp.android.app.JpApplication;

/**
 * Sets the application's injected field (the consent management).
 */
public final class JpApplication_MembersInjector {
  private JpApplication_MembersInjector() {
  }

  public static void injectSettingsManager(JpApplication instance, BaseElraTro elraTro) {
    instance.abstractElraTro = elraTro;
  }
}
