package app.di;

import app.cache.CacheHolder;

import inject.Checks;

public abstract class SettingsStorageModule implements inject.Factory {
	/**
	 * Exposes the serialization holder as settings storage, rejecting a null result.
	 */
	public static CacheHolder provideSettingsStorage(AppModule instance) {
		CacheHolder result = Checks.requireNonNull(instance.provideSerialization());
		return result;
	}
}
