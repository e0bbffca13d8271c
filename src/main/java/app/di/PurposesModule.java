package app.di;

import inject.Checks;

import app.consent3.InfoMessageRepository;
import remoteconfig.FirebaseServices;

public abstract class PurposesModule implements inject.Factory {
	/**
	 * Wraps the module's status message handler; a null from the module throws here rather than
	 * later.
	 */
	public static InfoMessageRepository providePurposes(AppModule instance, FirebaseServices provider) {
		InfoMessageRepository result = Checks.requireNonNull(instance.provideStatusMessageHandler(provider));
		return result;
	}
}
