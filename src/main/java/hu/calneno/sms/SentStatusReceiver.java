package hu.calneno.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import hu.calneno.util.CallBack;

/**
 * Maps the send result code to a callBack argument: null on success, or the SmsManager constant
 * name for the four known errors.
 */
class SentStatusReceiver extends BroadcastReceiver {

	final SmsSender owner;
	final CallBack callBack;

	SentStatusReceiver(SmsSender owner, CallBack callBack) {
		this.owner = owner;
		this.callBack = callBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code not listed here produces no callback at all.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			callBack.callBack(this, null);
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			callBack.callBack(this, "RESULT_ERROR_GENERIC_FAILURE");
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			callBack.callBack(this, "RESULT_ERROR_RADIO_OFF");
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			callBack.callBack(this, "RESULT_ERROR_NULL_PDU");
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			callBack.callBack(this, "RESULT_ERROR_NO_SERVICE");
			break;
		}
	}
}
