/*
 * Declares one service fetch by settings id and whitelisted TCF vendor list, taking a
 * Continuation; it may throw UsercentricsException.
 */
package usercentrics.fetch;

import com.usercentrics.sdk.errors.UsercentricsException;

import java.util.List;

import coroutines.Continuation;

public interface ServiceDataFetcher {

    Object fetchServices(String settingsId, List whitelistedTCFVendors, Continuation continuation) throws UsercentricsException;
}
