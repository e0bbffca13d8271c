/*
 * Supplies the app.sync ArticleRepository from an auth.session AuthManager, FirebaseServices,
 * RemoteConfigSync and the app.article2 repository through AppModule.provideDataRepository.
 */
package app.di;

import app.consent3.RemoteConfigSync;
import app.sync.ArticleRepository;
import remoteconfig.FirebaseServices;

import dagger.internal.Preconditions;

public abstract class ConfigModule implements dagger.internal.Factory {
	public static ArticleRepository provideConfig(AppModule instance, auth.session.AuthManager tracker, FirebaseServices remoteConfig, RemoteConfigSync consent, app.article2.ArticleRepository dep1) {
		// Arguments pass through unchanged and in order; a null result throws
		// NullPointerException.
		ArticleRepository result = Preconditions.checkNotNullFromProvides(instance.provideDataRepository(tracker, remoteConfig, consent, dep1));
		return result;
	}
}
