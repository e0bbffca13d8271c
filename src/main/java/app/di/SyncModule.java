package app.di;

import android.content.Context;

import inject.Checks;

import app.actions.TrackingClient;
import app.auth.AuthManager;
import app.auth.DeviceInformation;
import consent.ConsentIdentification;

public abstract class SyncModule implements inject.Factory {
	/**
	 * The tracking client depends on consent identification, so identification must be resolvable
	 * first.
	 */
	public static TrackingClient provideSync(AppModule instance, Context context, DeviceInformation settings, AuthManager tracker, ConsentIdentification config) {
		TrackingClient result = Checks.requireNonNull(instance.provideTrackingClient(context, settings, tracker, config));
		return result;
	}
}
