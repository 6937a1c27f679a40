/*
 * Stand-in for Google Cloud Messaging's client library (not served by any registry): registration keeps an id made
 * from the sender and the device in the app's preferences and hands it to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	/** Push needs a device id to register with. */
	public static void checkDevice(Context context) {
		if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(GCMBaseIntentService.REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String id = "APA91" + Integer.toHexString((senderIds[0] + ":" + device).hashCode()) + device;
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(GCMBaseIntentService.REGISTRATION_ID, id).commit();
		context.startService(new Intent(GCMBaseIntentService.REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra(GCMBaseIntentService.REGISTRATION_ID, id));
	}
}
