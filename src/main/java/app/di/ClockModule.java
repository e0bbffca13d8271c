package app.di;

import inject.Checks;

import app.rennorio.AudioConfigDataProvider;

public abstract class ClockModule implements inject.Factory {
	public static AudioConfigDataProvider provideClock(AppModule instance) {
		// Returns the module's no-op tracker as the audio config provider, rejecting null.
		AudioConfigDataProvider result = Checks.requireNonNull(instance.provideNoOpTracker());
		return result;
	}
}
