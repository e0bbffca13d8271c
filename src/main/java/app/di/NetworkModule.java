package app.di;

import android.content.Context;

import inject.Checks;

import app.auth.DeviceInformation;
import consent.BaseElraTro;

public abstract class NetworkModule implements inject.Factory {
	/**
	 * Device information needs consent management, so that provider is created first.
	 */
	public static DeviceInformation provideNetwork(AppModule instance, Context context, BaseElraTro api) {
		DeviceInformation result = Checks.requireNonNull(instance.provideDeviceInformation(context, api));
		return result;
	}
}
