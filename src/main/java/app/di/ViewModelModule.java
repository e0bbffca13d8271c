package app.di;

import app.consent3.OneTimeDialogManager;
import app.consent3.RemoteConfigSync;
import remoteconfig.FirebaseServices;
import app.cache.CacheHolder;

public abstract class ViewModelModule implements inject.Factory {
	/**
	 * The fetcher reads the cache holder, Firebase services and remote-config sync, in that order.
	 */
	public static OneTimeDialogManager provideViewModel(AppModule instance, CacheHolder remoteConfig, FirebaseServices commandDispatcher, RemoteConfigSync consentManager) {
		OneTimeDialogManager result = inject.Checks.requireNonNull(instance.provideRemoteConfigFetcher(remoteConfig, commandDispatcher, consentManager));
		return result;
	}
}
