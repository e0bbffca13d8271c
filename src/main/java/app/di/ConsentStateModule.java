/*
 * Supplies ConsentWallReplacer from FirebaseServices through AppModule.provideConsentWallHandler;
 * ConsentManagerModule consumes the result.
 */
package app.di;

import dagger.internal.Preconditions;

import app.consent3.ConsentWallReplacer;
import remoteconfig.FirebaseServices;

public abstract class ConsentStateModule implements dagger.internal.Factory {
	public static ConsentWallReplacer provideConsentState(AppModule instance, FirebaseServices provider) {
		// Throws NullPointerException if the module method yields null.
		ConsentWallReplacer result = Preconditions.checkNotNullFromProvides(instance.provideConsentWallHandler(provider));
		return result;
	}
}
