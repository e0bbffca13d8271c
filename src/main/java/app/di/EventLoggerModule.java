/*
 * Supplies ArticleReadingListRepository by passing the app.auth AuthManager and both
 * ArticleRepository types to AppModule.provideBffAuthService.
 */
package app.di;

import dagger.internal.Preconditions;

import app.auth.AuthManager;
import app.readinglist2.ArticleReadingListRepository;
import app.sync.ArticleRepository;

public abstract class EventLoggerModule implements dagger.internal.Factory {
	public static ArticleReadingListRepository provideEventLogger(AppModule instance, AuthManager deps, ArticleRepository cache, app.article2.ArticleRepository dep1) {
		// The cache argument is the app.sync repository and dep1 the app.article2 one; null output
		// throws.
		ArticleReadingListRepository result = Preconditions.checkNotNullFromProvides(instance.provideBffAuthService(deps, cache, dep1));
		return result;
	}
}
