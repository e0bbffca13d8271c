package app.di;

import inject.Checks;

import app.rennorio.OmnyUrlBuilder;

public abstract class LocaleModule implements inject.Factory {
	public static OmnyUrlBuilder provideLocale(AppModule instance) {
		// Returns the module's no-op reporter as the URL builder; null throws.
		OmnyUrlBuilder result = Checks.requireNonNull(instance.provideNoOpReporter());
		return result;
	}
}
