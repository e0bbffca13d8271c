/*
 * Supplies JPRoomDatabase by passing the Context to AppModule.provideRoomDatabase;
 * RepositoryModule receives the result.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import dk.jp.android.features.roomStorage.JPRoomDatabase;

public abstract class DatabaseModule implements dagger.internal.Factory {
	public static JPRoomDatabase provideDatabase(AppModule instance, Context context) {
		// Dagger rejects a null database with NullPointerException.
		JPRoomDatabase result = Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(context));
		return result;
	}
}
