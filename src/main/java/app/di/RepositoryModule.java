/*
 * Supplies the app.article2 ArticleRepository by passing six collaborators, including the Room
 * database and both AuthManager types, to AppModule.provideBffService.
 */
package app.di;

import app.article2.ArticleRepository;
import app.auth.ConsentProvider;
import dk.jp.android.features.roomStorage.JPRoomDatabase;
import app.bff.BffHostProvider;
import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class RepositoryModule implements dagger.internal.Factory {
	public static ArticleRepository provideRepository(AppModule instance, BffHostProvider config, CacheHolder manager, auth.session.AuthManager tracker, ConsentProvider settings, JPRoomDatabase database, app.auth.AuthManager appHttpClient) {
		// tracker is the auth.session AuthManager and appHttpClient the app.auth one; a null
		// result throws.
		ArticleRepository result = Preconditions.checkNotNullFromProvides(instance.provideBffService(config, manager, tracker, settings, database, appHttpClient));
		return result;
	}
}
