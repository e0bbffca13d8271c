/*
 * Supplies TrackingHelper by passing the app.auth AuthManager, CacheHolder and TrackingManager to
 * AppModule.provideTrackingHelper.
 */
package app.di;

import app.actions.TrackingManager;
import app.auth.AuthManager;

import app.tracking.TrackingHelper;

import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class SessionModule implements dagger.internal.Factory {
	public static TrackingHelper provideSession(AppModule instance, AuthManager appHttpClient, CacheHolder manager, TrackingManager provider) {
		// TrackingManager is itself supplied by SyncModule; a null result throws
		// NullPointerException.
		TrackingHelper result = Preconditions.checkNotNullFromProvides(instance.provideTrackingHelper(appHttpClient, manager, provider));
		return result;
	}
}
