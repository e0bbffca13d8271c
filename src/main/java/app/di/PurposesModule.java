/*
 * Supplies InfoMessageRepository from FirebaseServices through
 * AppModule.provideStatusMessageHandler; ConsentManagerModule consumes it.
 */
package app.di;

import dagger.internal.Preconditions;

import app.consent3.InfoMessageRepository;
import remoteconfig.FirebaseServices;

public abstract class PurposesModule implements dagger.internal.Factory {
	public static InfoMessageRepository providePurposes(AppModule instance, FirebaseServices provider) {
		// A null from the module method throws NullPointerException.
		InfoMessageRepository result = Preconditions.checkNotNullFromProvides(instance.provideStatusMessageHandler(provider));
		return result;
	}
}
