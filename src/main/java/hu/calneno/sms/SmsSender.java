/*
 * Sends one SMS at a time through the platform SmsManager and checks beforehand whether the device
 * can send one. The class is a process-wide singleton that keeps at most one SentStatusReceiver
 * registered, together with the activity it was registered on. sendSms registers a fresh receiver
 * for the "SMS_SENT" broadcast before handing the message to SmsManager, so the send result
 * reaches the caller's CallBack. isSmsAvailable runs a fixed chain of device and SIM checks and
 * reports the first one that fails to the error report queue.
 */
package hu.calneno.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.ErrorReportSender;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class SmsSender {
	private final static LogTag logTag = CheckBase.createTag(SmsSender.class,
			1107338760);

	private final static SmsSender instance = new SmsSender();

	public final static SmsSender getInstance() {
		return instance;
	}

	private SentStatusReceiver sentReceiver;
	/**
	 * Kept because a receiver has to be unregistered on the same Context it was registered on.
	 */
	private Activity receiverActivity;

	private SmsSender() {
	}

	/**
	 * Does nothing when no receiver is held, so calling it twice is harmless. Afterwards, a
	 * broadcast that arrives late no longer reaches the previous caller's CallBack.
	 */
	private void releaseSentReceiver() {
		if (sentReceiver != null) {
			try {
				receiverActivity.unregisterReceiver(sentReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
			sentReceiver = null;
			receiverActivity = null;
		}
	}

	/**
	 * The checks run in order and stop at the first failure: airplane mode, the telephony feature,
	 * the telephony service, the SIM state, and then six SIM and network fields that must not be
	 * blank. Only the first failing check is queued as an error report. It needs UiThreadHelper to
	 * already hold both a context and an activity.
	 */
	public boolean isSmsAvailable() {
		boolean available = false;
		if (Settings.System.getInt(UiThreadHelper.getInstance().getContext()
				.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
			logError("AIRPLANE_MODE_ON");
		} else if (!UiThreadHelper
				.getInstance()
				.getActivity()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			logError("missing FEATURE_TELEPHONY");
		} else {
			TelephonyManager tm = (TelephonyManager) UiThreadHelper
					.getInstance().getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				logError("missing TELEPHONY_SERVICE");
			} else if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
				logError("invalid SIM_STATE: " + tm.getSimState());
			} else if (StringUtils.isBlank(tm.getSimSerialNumber())) {
				logError("missing SimSerialNumber");
			} else if (StringUtils.isBlank(tm.getSimOperator())) {
				logError("missing SimOperator");
			} else if (StringUtils.isBlank(tm.getSimCountryIso())) {
				logError("missing SimCountryIso");
			} else if (StringUtils.isBlank(tm.getSubscriberId())) {
				logError("missing SubscriberId");
			} else if (StringUtils.isBlank(tm.getNetworkOperator())) {
				logError("missing NetworkOperator");
			} else if (StringUtils.isBlank(tm.getNetworkOperatorName())) {
				logError("missing NetworkOperatorName");
			} else {
				available = true;
			}
		}
		return available;
	}

	private void logError(String message) {
		ErrorReportSender.getInstance().enqueue("Unable to send SMS: " + message);
	}

	/**
	 * The outcome arrives through callBack.callBack. A synchronous throw passes the exception's
	 * simple class name. Otherwise SentStatusReceiver reports once the "SMS_SENT" broadcast
	 * arrives.
	 */
	public void sendSms(String to, String text, final CallBack callBack) {
		Activity activity = UiThreadHelper.getInstance().getActivity();
		// Request code 0 with the fixed action "SMS_SENT" means every send uses the same
		// broadcast, so the system cannot tell apart the results of earlier sends.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0,
				new Intent("SMS_SENT"), 0);
		// The previous receiver is dropped first, so a result still pending from an earlier send
		// no longer reaches that earlier CallBack.
		releaseSentReceiver();
		SentStatusReceiver receiver = new SentStatusReceiver(this, callBack);
		// Registration happens before sendTextMessage so the result broadcast cannot arrive before
		// anyone is listening for it.
		activity.registerReceiver(receiver, new IntentFilter("SMS_SENT"));
		sentReceiver = receiver;
		receiverActivity = activity;
		try {
			SmsManager.getDefault().sendTextMessage(to, null, text,
					pendingIntent, null);
		} catch (Throwable t) {
			CheckBase.errorWithCause(logTag, "SmsManager.sendTextMessage", t);
			// The receiver is released before the callback, so a synchronous failure is reported
			// once and never followed by a broadcast result. For example, a thrown
			// IllegalArgumentException reaches the caller as "IllegalArgumentException".
			releaseSentReceiver();
			callBack.callBack(this, t.getClass().getSimpleName());
		}
	}
}
