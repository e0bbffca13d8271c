package app.di;

import android.content.Context;

import inject.Checks;

import storage.StorageHelper;

public abstract class PreferencesModule implements inject.Factory {
	/**
	 * Storage helper is built from the context only and must be non-null.
	 */
	public static StorageHelper providePreferences(AppModule instance, Context context) {
		StorageHelper result = Checks.requireNonNull(instance.provideStorageHelper(context));
		return result;
	}
}
