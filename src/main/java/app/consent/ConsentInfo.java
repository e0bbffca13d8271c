/*
 * Exposes a consent entry's id, version, URL, description, boxed Boolean status and enabled flag.
 */
package app.consent;

public interface ConsentInfo {
    Boolean getStatus();

    String getDescription();

    String getId();

    String getUrl();

    String getVersion();

    boolean isEnabled();
}
