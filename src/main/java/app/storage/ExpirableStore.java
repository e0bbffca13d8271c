/*
 * Base contract for stores that accept an expiry value as a long.
 */
package app.storage;

public interface ExpirableStore {
    void setExpiry(long expiry);
}
