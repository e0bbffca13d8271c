/*
 * Supplies StorageHelper from the Context through AppModule.provideStorageHelper.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.storage.StorageHelper;

public abstract class PreferencesModule implements dagger.internal.Factory {
	public static StorageHelper providePreferences(AppModule instance, Context context) {
		// Dagger's check throws NullPointerException rather than injecting null.
		StorageHelper result = Preconditions.checkNotNullFromProvides(instance.provideStorageHelper(context));
		return result;
	}
}
