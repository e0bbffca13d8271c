/*
 * Supplies RemoteConfigSync, which ConfigModule and ViewModelModule take as input, by combining
 * FirebaseServices with four consent3 collaborators through AppModule.provideRemoteConfigHandler.
 */
package app.di;

import app.consent3.ConsentWallReplacer;
import app.consent3.InfoMessageRepository;
import app.consent3.RemoteConfigSync;
import app.consent3.SubscriptionMatrixRepository;
import app.consent3.UpdateInfoChecker;
import remoteconfig.FirebaseServices;

import dagger.internal.Preconditions;

public abstract class ConsentManagerModule implements dagger.internal.Factory {
	public static RemoteConfigSync provideConsentManager(AppModule instance, FirebaseServices remoteConfig, UpdateInfoChecker locationManager, InfoMessageRepository stateHandler, SubscriptionMatrixRepository consentProcessing, ConsentWallReplacer gdprManager) {
		// Arguments are passed positionally; UpdateInfoChecker, InfoMessageRepository,
		// SubscriptionMatrixRepository and ConsentWallReplacer come from ServiceModule,
		// PurposesModule, ServicesModule and ConsentStateModule.
		RemoteConfigSync result = Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigHandler(remoteConfig, locationManager, stateHandler, consentProcessing, gdprManager));
		return result;
	}
}
