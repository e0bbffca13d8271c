package app.di;

import android.content.Context;

import inject.Checks;

import openid.OpenIdConfiguration;

public abstract class ConnectivityModule implements inject.Factory {
	/**
	 * OpenID configuration comes from the context alone and must not be null.
	 */
	public static OpenIdConfiguration provideConnectivity(AppModule instance, Context context) {
		OpenIdConfiguration result = Checks.requireNonNull(instance.provideOpenIdConfiguration(context));
		return result;
	}
}
