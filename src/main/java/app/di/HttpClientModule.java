package app.di;

import android.content.Context;

import app.auth.AuthManager;
import app.auth.DeviceInformation;
import openid.OpenIdConfiguration;
import app.cache.CacheHolder;

public abstract class HttpClientModule implements inject.Factory {
	/**
	 * Builds the app AuthManager from storage, OpenID config and device info; a null result throws
	 * during injection.
	 */
	public static AuthManager provideHttpClient(AppModule instance, Context context, CacheHolder manager, OpenIdConfiguration config, DeviceInformation settings) {
		AuthManager result = inject.Checks.requireNonNull(instance.provideAuthManager(context, manager, config, settings));
		return result;
	}
}
