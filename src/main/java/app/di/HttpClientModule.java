/*
 * Supplies the app.auth AuthManager from Context, CacheHolder, AuthManagerConfig and
 * ConsentProvider through AppModule.provideAuthManager.
 */
package app.di;

import android.content.Context;

import app.auth.AuthManager;
import app.auth.ConsentProvider;
import authconfig.AuthManagerConfig;
import app.cache.CacheHolder;

import dagger.internal.Preconditions;

public abstract class HttpClientModule implements dagger.internal.Factory {
	public static AuthManager provideHttpClient(AppModule instance, Context context, CacheHolder manager, AuthManagerConfig config, ConsentProvider settings) {
		// Inputs come from SettingsStorageModule, ConnectivityModule and NetworkModule; a null
		// result throws NullPointerException.
		AuthManager result = Preconditions.checkNotNullFromProvides(instance.provideAuthManager(context, manager, config, settings));
		return result;
	}
}
