/*
 * Receives Google Cloud Messaging callbacks and passes them to the shared PushManager singleton. A
 * new registration id goes to its listener, and each incoming message is handed over with a
 * notification icon chosen by the payment debug flag. Unregistration and errors are ignored.
 */
package hu.dn.dc;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.PushManager;

/**
 * IntentService responsible for handling GCM messages.
 */
public final class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // PushManager.senderId is read once here, when the service instance is constructed.
        super(PushManager.senderId);
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        PushManager.getInstance().notifyListener(registrationId);
    }

    @Override
    protected void onUnregistered(final Context context, final String registrationId) {

    }

    @Override
    protected void onMessage(final Context context, final Intent intent) {
        int notificationIcon;
        if (PaymentConfig.isDebug()) {
            notificationIcon = R.drawable.ic_notify;
        } else {
            notificationIcon = R.drawable.ic_notify_normal;
        }
        PushManager.getInstance().handleMessage(context, intent, notificationIcon);
    }

    @Override
    protected void onError(final Context context, final String errorId) {
        /* Not handled */
    }
}
