/*
 * Exposes a single feature switch whose check returns true unconditionally.
 */
package app.articlewebview;

public abstract class FeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
