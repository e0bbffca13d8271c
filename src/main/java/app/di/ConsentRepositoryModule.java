package app.di;

import inject.Checks;

import app.sync.ArticleRepository;
import web.UrlCreator;

public abstract class ConsentRepositoryModule implements inject.Factory {
	/**
	 * Despite the method name, the result is a WebView URL creator built over the repository.
	 */
	public static UrlCreator provideConsentRepository(AppModule instance, ArticleRepository repo) {
		UrlCreator result = Checks.requireNonNull(instance.provideWebViewUrlCreator(repo));
		return result;
	}
}
