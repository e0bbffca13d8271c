package app.di;

import inject.Checks;

import app.sync.ArticleRepository;
import frontpage.render.BaseUseCase;

public abstract class ConsentStorageModule implements inject.Factory {
	/**
	 * Returns the module's repository adapter as a use case; null is rejected immediately.
	 */
	public static BaseUseCase provideConsentStorage(AppModule instance, ArticleRepository repo) {
		BaseUseCase result = Checks.requireNonNull(instance.provideRepositoryAdapter(repo));
		return result;
	}
}
