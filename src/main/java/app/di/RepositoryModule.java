package app.di;

import app.article2.ArticleRepository;
import app.auth.DeviceInformation;
import dk.jp.android.features.roomStorage.JPRoomDatabase;
import bff.BffHostProvider;
import app.cache.CacheHolder;

public abstract class RepositoryModule implements inject.Factory {
	/**
	 * Two AuthManager types are passed: tracker is auth.session, appHttpClient is app.auth; keep
	 * them in this order.
	 */
	public static ArticleRepository provideRepository(AppModule instance, BffHostProvider config, CacheHolder manager, auth.session.AuthManager tracker, DeviceInformation settings, JPRoomDatabase database, app.auth.AuthManager appHttpClient) {
		ArticleRepository result = inject.Checks.requireNonNull(instance.provideBffService(config, manager, tracker, settings, database, appHttpClient));
		return result;
	}
}
