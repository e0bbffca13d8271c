package app.di;

import inject.Checks;

import app.consent3.ConsentWallReplacer;
import remoteconfig.FirebaseServices;

public abstract class ConsentStateModule implements inject.Factory {
	/**
	 * Wraps the consent wall handler for the given Firebase services, rejecting null.
	 */
	public static ConsentWallReplacer provideConsentState(AppModule instance, FirebaseServices provider) {
		ConsentWallReplacer result = Checks.requireNonNull(instance.provideConsentWallHandler(provider));
		return result;
	}
}
