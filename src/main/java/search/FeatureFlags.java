/*
 * Feature switch whose check is hard-coded to return true.
 */
package search;

public abstract class FeatureFlags {

    public static boolean isEnabled() {

        return true;

    }

}
