/*
 * Declares storage for consent items: read, check, store, remove by string, clear, refresh, and
 * save consents via a continuation, which may throw UsercentricsException.
 */
package app.consent4;

import com.usercentrics.sdk.errors.UsercentricsException;

import java.util.List;

import app.banner.BannerData;
import coroutines.Continuation;

public interface ConsentStore {
    List getStoredItems();

    boolean isStored(List list);

    void clear();

    void refresh();

    void store(List list);

    void remove(String str);

    Object saveConsents(List list, Continuation continuation) throws UsercentricsException;

    BannerData getData();

    String getSettingsId();
}
