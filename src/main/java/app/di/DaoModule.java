/*
 * Supplies BffHostProvider from AppModule.provideBffHostProvider; RepositoryModule consumes it,
 * and a null result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import app.bff.BffHostProvider;

public abstract class DaoModule implements dagger.internal.Factory {
	public static BffHostProvider provideDao(AppModule instance) {
		BffHostProvider result = Preconditions.checkNotNullFromProvides(instance.provideBffHostProvider());
		return result;
	}
}
