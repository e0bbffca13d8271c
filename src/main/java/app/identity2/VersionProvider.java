/*
 * Supplies a version string through a single getter.
 */
package app.identity2;

public interface VersionProvider {
    String getVersion();
}
