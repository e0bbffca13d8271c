/*
 * Supplies UpdateInfoChecker from FirebaseServices through AppModule.provideInAppUpdateManager,
 * for ConsentManagerModule to consume.
 */
package app.di;

import dagger.internal.Preconditions;

import app.consent3.UpdateInfoChecker;
import remoteconfig.FirebaseServices;

public abstract class ServiceModule implements dagger.internal.Factory {
	public static UpdateInfoChecker provideService(AppModule instance, FirebaseServices commandDispatcher) {
		// Dagger's check throws NullPointerException on a null result.
		UpdateInfoChecker result = Preconditions.checkNotNullFromProvides(instance.provideInAppUpdateManager(commandDispatcher));
		return result;
	}
}
