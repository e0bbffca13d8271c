package app.di;

import android.content.Context;

import inject.Checks;

import theme.ThemeCreator;

public abstract class StorageModule implements inject.Factory {
	public static ThemeCreator provideStorage(AppModule instance, Context context) {
		// Theme creator is built from the context; null results are rejected.
		ThemeCreator result = Checks.requireNonNull(instance.provideThemeCreator(context));
		return result;
	}
}
