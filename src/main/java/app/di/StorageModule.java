package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.theme.ThemeCreator;

public abstract class StorageModule implements dagger.internal.Factory {
	public static ThemeCreator provideStorage(AppModule instance, Context context) {
		// Theme creator is built from the context; null results are rejected.
		ThemeCreator result = Preconditions.checkNotNullFromProvides(instance.provideThemeCreator(context));
		return result;
	}
}
