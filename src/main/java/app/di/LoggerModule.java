package app.di;

import inject.Checks;

import auth.session.AuthManager;
import remoteconfig.FirebaseServices;

public abstract class LoggerModule implements inject.Factory {
	public static AuthManager provideLogger(AppModule instance, FirebaseServices commandHandler) {
		// The Firebase-backed session AuthManager; null from the module throws at injection.
		AuthManager result = Checks.requireNonNull(instance.provideFirebaseAuthHelper(commandHandler));
		return result;
	}
}
