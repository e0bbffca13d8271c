/*
 * Supplies SubscriptionMatrixRepository from FirebaseServices through
 * AppModule.provideSubscriptionMatrix; ConsentManagerModule takes it as input.
 */
package app.di;

import dagger.internal.Preconditions;

import app.consent3.SubscriptionMatrixRepository;
import remoteconfig.FirebaseServices;

public abstract class ServicesModule implements dagger.internal.Factory {
	public static SubscriptionMatrixRepository provideServices(AppModule instance, FirebaseServices provider) {
		// A null result throws NullPointerException.
		SubscriptionMatrixRepository result = Preconditions.checkNotNullFromProvides(instance.provideSubscriptionMatrix(provider));
		return result;
	}
}
