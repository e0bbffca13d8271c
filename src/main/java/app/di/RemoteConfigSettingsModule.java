package app.di;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import inject.Checks;

public abstract class RemoteConfigSettingsModule implements inject.Factory {
	/**
	 * Fails fast when the module hands back null, so no null settings object reaches the graph.
	 */
	public static FirebaseRemoteConfigSettings provideRemoteConfigSettings(AppModule instance) {
		FirebaseRemoteConfigSettings result = Checks.requireNonNull(instance.provideRemoteConfigSettings());
		return result;
	}
}
