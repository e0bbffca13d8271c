/*
 * Supplies BaseUseCase by passing the app.sync ArticleRepository to
 * AppModule.provideRepositoryAdapter.
 */
package app.di;

import dagger.internal.Preconditions;

import app.sync.ArticleRepository;
import frontpage.render.BaseUseCase;

public abstract class ConsentStorageModule implements dagger.internal.Factory {
	public static BaseUseCase provideConsentStorage(AppModule instance, ArticleRepository repo) {
		// Null output fails fast with a NullPointerException.
		BaseUseCase result = Preconditions.checkNotNullFromProvides(instance.provideRepositoryAdapter(repo));
		return result;
	}
}
