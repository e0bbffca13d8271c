/*
 * Supplies the JpPolAudioConfigDataProvider binding from AppModule.provideNoOpTracker, which takes
 * no inputs.
 */
package app.di;

import dagger.internal.Preconditions;

import app.rennorio.JpPolAudioConfigDataProvider;

public abstract class ClockModule implements dagger.internal.Factory {
	public static JpPolAudioConfigDataProvider provideClock(AppModule instance) {
		// Null results are rejected with a NullPointerException.
		JpPolAudioConfigDataProvider result = Preconditions.checkNotNullFromProvides(instance.provideNoOpTracker());
		return result;
	}
}
