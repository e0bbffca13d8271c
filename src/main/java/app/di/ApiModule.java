package app.di;

import dagger.internal.Preconditions;

import app.auth.AuthManager;
import app.auth.ConsentProvider;
import consent.BaseElraTro;
import app.consent.ConsentDependentIdentification;

public abstract class ApiModule implements dagger.internal.Factory {
	/**
	 * Identification depends on both consent management and the HTTP client, so both must exist
	 * before this runs.
	 */
	public static ConsentDependentIdentification provideApi(AppModule instance, BaseElraTro context, AuthManager appHttpClient, ConsentProvider settings) {
		ConsentDependentIdentification result = Preconditions.checkNotNullFromProvides(instance.provideConsentIdentification(context, appHttpClient, settings));
		return result;
	}
}
