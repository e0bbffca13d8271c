/*
 * String store offering get-with-default, put and remove by key.
 */
package app.talvatec;

public interface KeyValueStore {

    String getValue(final String key, final String defaultValue);

    void put(final String key, final String value);

    void remove(final String key);
}
