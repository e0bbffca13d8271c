/*
 * Supplies TrackingManager from Context, ConsentProvider, the app.auth AuthManager and UserSession
 * through AppModule.provideJpTracking.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.actions.TrackingManager;
import app.auth.AuthManager;
import app.auth.ConsentProvider;
import app.identity.UserSession;

public abstract class SyncModule implements dagger.internal.Factory {
	public static TrackingManager provideSync(AppModule instance, Context context, ConsentProvider settings, AuthManager tracker, UserSession config) {
		// UserSession comes from ApiModule and ConsentProvider from NetworkModule; a null result
		// throws.
		TrackingManager result = Preconditions.checkNotNullFromProvides(instance.provideJpTracking(context, settings, tracker, config));
		return result;
	}
}
