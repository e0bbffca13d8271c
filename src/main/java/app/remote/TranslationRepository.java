/*
 * Fetches something for a string key through a continuation; fetch may throw
 * UsercentricsException.
 */
package app.remote;

import com.usercentrics.sdk.errors.UsercentricsException;

import coroutines.Continuation;

public interface TranslationRepository {
    Object fetch(String str, Continuation continuation) throws UsercentricsException;
}
