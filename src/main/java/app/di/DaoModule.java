package app.di;

import inject.Checks;

import bff.BffHostProvider;

public abstract class DaoModule implements inject.Factory {
	/**
	 * The BFF host provider takes no inputs and must not be null.
	 */
	public static BffHostProvider provideDao(AppModule instance) {
		BffHostProvider result = Checks.requireNonNull(instance.provideBffHostProvider());
		return result;
	}
}
