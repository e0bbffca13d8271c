/*
 * Supplies OneTimeDialogManager by passing CacheHolder, FirebaseServices and RemoteConfigSync to
 * AppModule.provideRemoteConfigFetcher.
 */
package app.di;

import app.consent3.OneTimeDialogManager;
import app.consent3.RemoteConfigSync;
import remoteconfig.FirebaseServices;
import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class ViewModelModule implements dagger.internal.Factory {
	public static OneTimeDialogManager provideViewModel(AppModule instance, CacheHolder remoteConfig, FirebaseServices commandDispatcher, RemoteConfigSync consentManager) {
		// remoteConfig here is the CacheHolder and commandDispatcher the FirebaseServices; a null
		// result throws.
		OneTimeDialogManager result = Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigFetcher(remoteConfig, commandDispatcher, consentManager));
		return result;
	}
}
