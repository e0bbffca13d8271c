/*
 * Contract for reading consent settings and submitting consent through a continuation, which can
 * throw UsercentricsException.
 */
package dk;

import app.consent.NewSettingsData;

import com.usercentrics.sdk.errors.UsercentricsException;

import coroutines.Continuation;

public interface UsercentricsBridge {
   NewSettingsData getConfig();

   /**
    * The result is typed as Object, so callers must check or cast it themselves.
    */
   Object submitConsent(String first, String second, String third, Continuation continuation) throws UsercentricsException;
}
