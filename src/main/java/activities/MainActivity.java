/*
 * Passes the launcher activity and its lifecycle events on to the CsekkApplication singleton,
 * including push notification extras that arrive while the activity runs.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.PushManager;

/**
 * The launcher activity: it hands itself and its lifecycle to CsekkApplication, which runs the app.
 */
public final class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is handed over before onCreate so the application can use it while it
		// starts.
		CsekkApplication.getInstance().setActivity(this);
		CsekkApplication.getInstance().onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CsekkApplication.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timeout is checked before the active time is refreshed; in the other order the
		// measured gap would always be near zero.
		CsekkApplication.getInstance().checkSessionTimeout();
		CsekkApplication.getInstance().updateLastActiveTime();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the activity; it only hides the loading
		// indicator.
		CsekkApplication.getInstance().hideLoading();
	}

	/** A tapped push notification reaches the running app here. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent later returns this notification's intent instead of the launch intent; extras
		// that are absent arrive as null.
		setIntent(intent);
		CsekkApplication.getInstance().setTransactionData(intent.getStringExtra(PushManager.extraAction),
				intent.getStringExtra(PushManager.extraInvoiceId), intent.getStringExtra(PushManager.extraTranId),
				intent.getStringExtra(PushManager.extraMessage));
	}
}
