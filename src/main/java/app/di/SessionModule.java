package app.di;

import app.actions.TrackingClient;
import app.auth.AuthManager;

import tracking.TrackingHelper;

import app.cache.CacheHolder;

public abstract class SessionModule implements inject.Factory {
	/**
	 * Argument order is passed straight to provideTrackingHelper; swapping same-typed
	 * collaborators would compile but miswire.
	 */
	public static TrackingHelper provideSession(AppModule instance, AuthManager appHttpClient, CacheHolder manager, TrackingClient provider) {
		TrackingHelper result = inject.Checks.requireNonNull(instance.provideTrackingHelper(appHttpClient, manager, provider));
		return result;
	}
}
