package app.di;

import reading.ArticleStore;

public abstract class TrackingModule implements inject.Factory {
	/**
	 * The optional feature must still be non-null here, or construction fails.
	 */
	public static ArticleStore provideTracking(AppModule instance) {
		ArticleStore result = inject.Checks.requireNonNull(instance.provideOptionalFeature());
		return result;
	}
}
