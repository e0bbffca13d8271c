package app.di;

import inject.Checks;

import app.consent3.SubscriptionMatrixRepository;
import remoteconfig.FirebaseServices;

public abstract class ServicesModule implements inject.Factory {
	/**
	 * Exposes the subscription matrix built from the given provider, rejecting null.
	 */
	public static SubscriptionMatrixRepository provideServices(AppModule instance, FirebaseServices provider) {
		SubscriptionMatrixRepository result = Checks.requireNonNull(instance.provideSubscriptionMatrix(provider));
		return result;
	}
}
