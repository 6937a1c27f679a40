/*
 * Registers the device for Google Cloud Messaging on a background thread and turns incoming push
 * messages into status-bar notifications. start launches run only when no run is active, and keeps
 * one listener that receives the registration id. handleMessage restores storage and language from
 * settings, then reads the text, sound and routing extras. postNotification builds a notification
 * that reopens MainActivity with those extras and picks a sound from the sound extra.
 */
package hu.calneno.payment;

import activities.MainActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMRegistrar;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.session.Database;
import hu.calneno.sound.SoundPlayer;
import hu.calneno.storage.FileStorage;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Locale;

public final class PushManager implements Runnable
{
	private static final LogTag log = CheckBase.createTag(PushManager.class, 1110830856);

	private static final PushManager instance = new PushManager();

	public static final PushManager getInstance()
	{
		return instance;
	}

	public static final String extraMessage = "message";
	public static final String extraAction = "action";
	public static final String extraInvoiceId = "invoiceid";
	public static final String extraTranId = "tranId";

	private static final String soundType = "sound";
	private static final String soundNone = "none";
	private static final String soundSystem = "system";
	private static final String soundDoorbell = "doorbell";
	private static final String soundReadQr = "readqr";

	/**
	 * Used by run only when the device has no registration id yet.
	 */
	public static final String senderId = getSenderId();

	private static final String getSenderId()
	{
		return "YOUR_GCM_SENDER_ID";
	}

	/**
	 * Non-null while a registration run is active; start then does nothing, and its listener
	 * argument is dropped.
	 */
	private Thread thread;
	private CallBack listener;

	private PushManager()
	{
	}

	public void start(CallBack listener)
	{
		if (thread == null)
		{
			thread = new Thread(this);

			this.listener = listener;
			thread.start();
		}
	}

	public void run()
	{
		try
		{
			Context context = UiThreadHelper.getInstance().getContext();

			// On a device without GCM support this throws UnsupportedOperationException, which is
			// logged below as a warning rather than an error.
			GCMRegistrar.checkDevice(context);

			String deviceId = GCMRegistrar.getRegistrationId(context);

			// A blank id triggers register; deviceId is not read again afterwards, so any id
			// produced by that call is not reported from this run.
			if (StringUtils.isBlank(deviceId))
			{
				GCMRegistrar.register(context, senderId);
			}

			if (deviceId != null)
			{
				notifyListener(deviceId);
			}
		}
		catch (UnsupportedOperationException e)
		{
			CheckBase.warningWithCause(log, "unable to register push", e);
		}
		catch (Exception e)
		{
			CheckBase.errorWithCause(log, "unable to register push", e);
		}
		finally
		{
			// Cleared on every exit, failures included, so a later start call can create a new
			// thread.
			thread = null;
		}
	}

	public void notifyListener(String registrationId)
	{
		if (listener != null)
		{
			listener.callBack(this, registrationId);
		}
	}

	public void handleMessage(Context context, Intent message, int iconResource)
	{
		// Storage gets the passed context before Database is read for the language setting.
		FileStorage.getInstance().setContext(context);

		Database.getInstance().isOpen();
		int cl = Database.getInstance().getSettings().getLanguage(-1);

		// no stored language: fall back to the device language
		if (cl == -1)
		{
			String deviceLanguage = Locale.getDefault().getLanguage();

			if (deviceLanguage == null)
			{
				deviceLanguage = Strings.defaultLanguage();
			}
			else if (deviceLanguage.length() > 2)
			{
				// A code longer than two letters, e.g. "fil", is cut to "fi" before the index
				// lookup.
				deviceLanguage = deviceLanguage.substring(0, 2);
			}

			cl = Strings.languageIndex(deviceLanguage);
		}

		Strings.setLanguage(cl);

		String extraAction = null;
		String extraInvoiceId = null;
		String extraTranId = null;

		// Defaults: text 4 when the message extra is missing or blank, and no sound.
		String text = Strings.getText(4);
		String soundValue = soundNone;

		Bundle extras = message.getExtras();
		if (extras != null)
		{
			text = getStringOrDefault(extras, extraMessage, text);

			soundValue = getStringOrDefault(extras, soundType, soundValue);

			// Routing extras stay null when absent or blank, so postNotification leaves them off
			// the intent.
			extraAction = getStringOrDefault(extras, PushManager.extraAction, null);
			extraInvoiceId = getStringOrDefault(extras, PushManager.extraInvoiceId, null);
			extraTranId = getStringOrDefault(extras, PushManager.extraTranId, null);
		}

		postNotification(context, iconResource, text, soundValue, extraAction, extraInvoiceId, extraTranId);
	}

	private String getStringOrDefault(Bundle bundle, String key, String defaultValue)
	{
		// Whitespace-only values count as missing: "  " yields defaultValue, while non-blank
		// values are returned untrimmed.
		String value = bundle.getString(key);

		if (value == null || value.trim().length() == 0)
		{
			value = defaultValue;
		}

		return value;
	}

	private void postNotification(Context context, int iconResource, String text, String soundValue, String extraAction,
			String extraInvoiceId, String extraTranId)
	{
		Intent intent = new Intent(context, MainActivity.class);

		if (extraAction != null)
		{
			intent.putExtra(PushManager.extraAction, extraAction);
		}

		if (extraInvoiceId != null)
		{
			intent.putExtra(PushManager.extraInvoiceId, extraInvoiceId);
		}

		if (extraTranId != null)
		{
			intent.putExtra(PushManager.extraTranId, extraTranId);
		}

		if (text != null)
		{
			intent.putExtra(extraMessage, text);
		}

		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
		// opens MainActivity with the extras of the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		String title = Strings.getText(PaymentConfig.getDebugCode());

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(iconResource)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build();

		// Only "system" uses the default notification sound; "doorbell" and "readqr" play through
		// SoundPlayer after posting, and "none" or any unknown value stays silent.
		if (soundValue.equals(soundSystem))
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0: each message replaces the previous notification instead of adding another.
		notificationManager.notify(0, notification);

		if (soundValue.equals(soundDoorbell))
		{
			SoundPlayer.getInstance().play(1);
		}
		else if (soundValue.equals(soundReadQr))
		{
			SoundPlayer.getInstance().play(0);
		}
	}

	public void cancelNotifications()
	{
		Context context = UiThreadHelper.getInstance().getContext();

		// Errors from the notification service are logged and not rethrown.
		try
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		catch (Exception e)
		{
			CheckBase.errorWithCause(log, "cancelAll failed", e);
		}
	}
}
