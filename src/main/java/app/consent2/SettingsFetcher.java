/*
 * Fetches settings by id through a continuation, possibly throwing a Usercentrics error.
 */
package app.consent2;

import com.usercentrics.sdk.errors.UsercentricsException;

import async.Continuation;

public interface SettingsFetcher {
	Object fetchSettings(String settingsId, Continuation continuation) throws UsercentricsException;
}
