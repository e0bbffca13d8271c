/*
 * Supplies Material3ThemeCreator by passing the Context to AppModule.provideThemeCreator.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.theme.Material3ThemeCreator;

public abstract class StorageModule implements dagger.internal.Factory {
	public static Material3ThemeCreator provideStorage(AppModule instance, Context context) {
		// Dagger rejects a null theme creator with NullPointerException.
		Material3ThemeCreator result = Preconditions.checkNotNullFromProvides(instance.provideThemeCreator(context));
		return result;
	}
}
