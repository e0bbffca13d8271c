package app.di;

import inject.Checks;

import app.consent3.UpdateInfoChecker;
import remoteconfig.FirebaseServices;

public abstract class ServiceModule implements inject.Factory {
	/**
	 * Update checking is driven by the Firebase services passed in; null is rejected.
	 */
	public static UpdateInfoChecker provideService(AppModule instance, FirebaseServices commandDispatcher) {
		UpdateInfoChecker result = Checks.requireNonNull(instance.provideInAppUpdateManager(commandDispatcher));
		return result;
	}
}
