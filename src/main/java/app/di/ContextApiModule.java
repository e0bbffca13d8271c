/*
 * Supplies BaseElraTro from the Context through AppModule.provideElraTro; ApiModule and
 * NetworkModule both take it as input.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import consent.BaseElraTro;

public abstract class ContextApiModule implements dagger.internal.Factory {
	public static BaseElraTro provideContextApi(AppModule instance, Context context) {
		BaseElraTro result = Preconditions.checkNotNullFromProvides(instance.provideElraTro(context));
		return result;
	}
}
