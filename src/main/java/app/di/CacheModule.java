package app.di;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import remoteconfig.FirebaseServices;
import app.cache.CacheHolder;

public abstract class CacheModule implements inject.Factory {
	/**
	 * Firebase services need context, the cache holder and the remote-config settings, each
	 * provided by its own module.
	 */
	public static FirebaseServices provideCache(AppModule instance, Context context, CacheHolder manager, FirebaseRemoteConfigSettings storage) {
		FirebaseServices result = inject.Checks.requireNonNull(instance.provideFirebaseProvider(context, manager, storage));
		return result;
	}
}
