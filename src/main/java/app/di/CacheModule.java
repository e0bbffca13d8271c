/*
 * Supplies FirebaseServices by handing the context, CacheHolder and remote-config settings to
 * AppModule.provideFirebaseProvider.
 */
package app.di;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import remoteconfig.FirebaseServices;
import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class CacheModule implements dagger.internal.Factory {
	public static FirebaseServices provideCache(AppModule instance, Context context, CacheHolder manager, FirebaseRemoteConfigSettings storage) {
		// A null from provideFirebaseProvider makes Dagger's check throw instead of injecting
		// null.
		FirebaseServices result = Preconditions.checkNotNullFromProvides(instance.provideFirebaseProvider(context, manager, storage));
		return result;
	}
}
