/*
 * Declares one settings fetch by id, version and default location, taking a Continuation; it may
 * throw UsercentricsException.
 */
package usercentrics.fetch;

import com.usercentrics.sdk.errors.UsercentricsException;

import coroutines.Continuation;

public interface ConsentFetcher {

    Object fetchSettings(String settingsId, String version, String defaultSettingsLocation, Continuation continuation) throws UsercentricsException;
}
