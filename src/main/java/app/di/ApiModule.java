package app.di;

import inject.Checks;

import app.auth.AuthManager;
import app.auth.DeviceInformation;
import consent.BaseElraTro;
import consent.ConsentIdentification;

public abstract class ApiModule implements inject.Factory {
	/**
	 * Identification depends on both consent management and the HTTP client, so both must exist
	 * before this runs.
	 */
	public static ConsentIdentification provideApi(AppModule instance, BaseElraTro context, AuthManager appHttpClient, DeviceInformation settings) {
		ConsentIdentification result = Checks.requireNonNull(instance.provideConsentIdentification(context, appHttpClient, settings));
		return result;
	}
}
