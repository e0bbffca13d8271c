/*
 * Supplies the UserSession binding by forwarding its three dependencies, in the same order, to
 * AppModule.provideConsentIdentification.
 */
package app.di;

import dagger.internal.Preconditions;

import app.auth.AuthManager;
import app.auth.ConsentProvider;
import consent.BaseElraTro;
import app.identity.UserSession;

public abstract class ApiModule implements dagger.internal.Factory {
	public static UserSession provideApi(AppModule instance, BaseElraTro context, AuthManager appHttpClient, ConsentProvider settings) {
		// Dagger's check throws NullPointerException when the module method returns null.
		UserSession result = Preconditions.checkNotNullFromProvides(instance.provideConsentIdentification(context, appHttpClient, settings));
		return result;
	}
}
