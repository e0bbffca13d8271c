/*
 * Supplies FirebaseRemoteConfigSettings from the no-argument
 * AppModule.provideRemoteConfigSettings; CacheModule passes it on to provideFirebaseProvider.
 */
package app.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dagger.internal.Preconditions;

public abstract class RemoteConfigSettingsModule implements dagger.internal.Factory {
	public static FirebaseRemoteConfigSettings provideRemoteConfigSettings(AppModule instance) {
		// Null settings throw NullPointerException.
		FirebaseRemoteConfigSettings result = Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigSettings());
		return result;
	}
}
