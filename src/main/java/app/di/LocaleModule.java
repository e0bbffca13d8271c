/*
 * Supplies OmnyUrlBuilder from the no-argument AppModule.provideNoOpReporter, rejecting a null
 * result with NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import app.rennorio.OmnyUrlBuilder;

public abstract class LocaleModule implements dagger.internal.Factory {
	public static OmnyUrlBuilder provideLocale(AppModule instance) {
		OmnyUrlBuilder result = Preconditions.checkNotNullFromProvides(instance.provideNoOpReporter());
		return result;
	}
}
