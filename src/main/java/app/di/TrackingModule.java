/*
 * Supplies reading.ArticleStore from the no-argument AppModule.provideOptionalFeature, failing
 * with NullPointerException on null.
 */
package app.di;

import reading.ArticleStore;

import dagger.internal.Preconditions;

public abstract class TrackingModule implements dagger.internal.Factory {
	public static ArticleStore provideTracking(AppModule instance) {
		ArticleStore result = Preconditions.checkNotNullFromProvides(instance.provideOptionalFeature());
		return result;
	}
}
