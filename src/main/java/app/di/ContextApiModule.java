package app.di;

import android.content.Context;

import inject.Checks;

import consent.BaseElraTro;

public abstract class ContextApiModule implements inject.Factory {
	/**
	 * Builds consent management from the context alone; a null result throws here.
	 */
	public static BaseElraTro provideContextApi(AppModule instance, Context context) {
		BaseElraTro result = Checks.requireNonNull(instance.provideElraTro(context));
		return result;
	}
}
