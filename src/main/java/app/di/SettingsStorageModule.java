/*
 * Supplies CacheHolder from the no-argument AppModule.provideSerialization; several modules here
 * take it, and null throws.
 */
package app.di;

import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class SettingsStorageModule implements dagger.internal.Factory {
	public static CacheHolder provideSettingsStorage(AppModule instance) {
		CacheHolder result = Preconditions.checkNotNullFromProvides(instance.provideSerialization());
		return result;
	}
}
