/*
 * Supplies AuthManagerConfig by passing the Context to AppModule.provideOpenIdConfiguration.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import authconfig.AuthManagerConfig;

public abstract class ConnectivityModule implements dagger.internal.Factory {
	public static AuthManagerConfig provideConnectivity(AppModule instance, Context context) {
		// Dagger's check turns a null return into a NullPointerException.
		AuthManagerConfig result = Preconditions.checkNotNullFromProvides(instance.provideOpenIdConfiguration(context));
		return result;
	}
}
