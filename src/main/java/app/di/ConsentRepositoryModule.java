/*
 * Supplies UrlCreator by giving the app.sync ArticleRepository, built by ConfigModule, to
 * AppModule.provideWebViewUrlCreator.
 */
package app.di;

import dagger.internal.Preconditions;

import app.sync.ArticleRepository;
import app.webview.UrlCreator;

public abstract class ConsentRepositoryModule implements dagger.internal.Factory {
	public static UrlCreator provideConsentRepository(AppModule instance, ArticleRepository repo) {
		// A null result is rejected by Dagger's check.
		UrlCreator result = Preconditions.checkNotNullFromProvides(instance.provideWebViewUrlCreator(repo));
		return result;
	}
}
