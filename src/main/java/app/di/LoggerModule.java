/*
 * Supplies the auth.session AuthManager, not the app.auth one, from FirebaseServices through
 * AppModule.provideFirebaseAuthHelper.
 */
package app.di;

import dagger.internal.Preconditions;

import auth.session.AuthManager;
import remoteconfig.FirebaseServices;

public abstract class LoggerModule implements dagger.internal.Factory {
	public static AuthManager provideLogger(AppModule instance, FirebaseServices commandHandler) {
		// Null results throw NullPointerException.
		AuthManager result = Preconditions.checkNotNullFromProvides(instance.provideFirebaseAuthHelper(commandHandler));
		return result;
	}
}
