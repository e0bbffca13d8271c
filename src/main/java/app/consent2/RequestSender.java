/*
 * Abstracts one continuation-based request call that may throw a Usercentrics exception.
 */
package app.consent2;

import com.usercentrics.sdk.errors.UsercentricsException;

import async.Continuation;

public interface RequestSender {
	Object sendRequest(Continuation continuation) throws UsercentricsException;
}
