/*
 * Supplies ConsentProvider by passing Context and BaseElraTro to
 * AppModule.provideDeviceInformation.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import app.auth.ConsentProvider;
import consent.BaseElraTro;

public abstract class NetworkModule implements dagger.internal.Factory {
	public static ConsentProvider provideNetwork(AppModule instance, Context context, BaseElraTro api) {
		// BaseElraTro comes from ContextApiModule; a null result is rejected.
		ConsentProvider result = Preconditions.checkNotNullFromProvides(instance.provideDeviceInformation(context, api));
		return result;
	}
}
