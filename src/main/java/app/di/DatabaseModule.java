package app.di;

import android.content.Context;

import inject.Checks;

import dk.jp.android.features.roomStorage.JPRoomDatabase;

public abstract class DatabaseModule implements inject.Factory {
	/**
	 * Provides the Room database from the context; a null result fails immediately.
	 */
	public static JPRoomDatabase provideDatabase(AppModule instance, Context context) {
		JPRoomDatabase result = Checks.requireNonNull(instance.provideRoomDatabase(context));
		return result;
	}
}
