/*
 * Checks push messaging around the main activity. Registration must reach both the payment
 * server's user record and the local Database, and a dropped registration must switch push off on
 * the next start. A push for a pending invoice must produce a notification whose tap opens that
 * invoice's form. GCM itself does not run: the service intent started for registration is captured
 * and delivered to GCMIntentService by hand, and pushes are built as RECEIVE intents.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import hu.calneno.payment.InvoiceForm;
import hu.calneno.session.Database;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;
import hu.dn.dc.GCMIntentService;

/** Push notifications from MainActivity against the payment-server stand-in and the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A new AppHost per test, stopped after it.
	 */
	private AppHost host;
	/**
	 * The application context shared by the settings, preferences, services and notification
	 * manager used below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// a device with Google's services: it has an id to register for push with
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3b9f2c4d5e6a7b8c");
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void pushIsSwitchedOnWithTheRegistrationIdAndOffWhenTheDeviceDropsIt() throws Exception {
		host.firstStart("1234");
		// The user's map is read once and polled, so the waits see changes the server writes into
		// it.
		Map<String, String> user = host.server.users.get("DC100001");
		String id = registration();
		host.waitUntil(() -> id.equals(user.get("RegistrationId")));
		host.waitUntil(() -> id.equals(Database.getInstance().getSettings().getPushRegId("")));
		// an update of the app drops the device's registration: the next start switches push off
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
		// The activity goes through pause, stop and destroy first, so start runs a fresh launch
		// with an empty intent.
		host.controller.pause().stop().destroy();
		host.start(new Intent());
		// An empty registration id, on the server and locally, is how push-off shows.
		host.waitUntil(() -> "".equals(user.get("RegistrationId")));
		host.waitUntil(() -> "".equals(Database.getInstance().getSettings().getPushRegId(null)));
	}

	@Test
	public void pushForAPendingInvoiceOpensItWhenTapped() throws Exception {
		// Two pending invoices, so the push must select T2 by its invoiceid rather than by taking
		// the first one.
		invoice("T1", "Water Works");
		invoice("T2", "Power Co");
		host.firstStart("1234");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "A new bill from Power Co")
				.putExtra("action", "DC_TRANSACTIONLISTREQ").putExtra("invoiceid", "T2");
		// Delivers the push to the service as a started command, the way an incoming message
		// arrives.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		host.waitUntil(() -> shadowOf(nm).getNotification(0) != null);
		Notification notification = shadowOf(nm).getNotification(0);
		assertEquals("A new bill from Power Co", shadowOf(notification).getContentText());
		// The notification's icon id must resolve to a drawable.
		assertTrue(context.getDrawable(notification.icon) != null);
		// the user taps it: MainActivity, on top, gets its intent
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		// The tapped intent's target is MainActivity, and the running instance receives it through
		// newIntent.
		host.controller.newIntent(tapped);
		InvoiceForm form = host.waitFor(InvoiceForm.class);
		// invoiceData is private, so reflection reads the form's XML node to check that its
		// TransactionID is T2.
		Field data = InvoiceForm.class.getDeclaredField("invoiceData");
		data.setAccessible(true);
		assertEquals("T2", XmlDocumentParser.getString((XmlNode) data.get(form), "TransactionID"));
	}

	/** The registration GCM hands the app's push service (GCMRegistrar started it); its id. */
	private String registration() throws Exception {
		// Waits for the service intent started during registration, checks that it targets
		// GCMIntentService, delivers it, and returns its registration_id extra.
		host.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent registered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(registered.getComponent().getClassName().endsWith("GCMIntentService"));
		Robolectric.buildService(GCMIntentService.class, registered).create().startCommand(0, 1);
		return registered.getStringExtra("registration_id");
	}

	/** A pending bill the stand-in holds for the user. */
	private void invoice(String id, String issuer) {
		Map<String, String> inv = new HashMap<>();
		// Alternating key and value pairs; the array's length is even, so the loop below reads
		// each pair.
		String[] f = {"UserID", "DC100001", "Type", "PENDING", "TransactionID", id, "InvoiceId", "INV-" + id,
				"Szamlakibocsato", issuer, "Osszeg", "1200", "Currency", "HUF", "FizetesHatarideje", "20261231"};
		// Steps by two: f[i] is a key and f[i + 1] its value, e.g. i = 2 stores Type=PENDING.
		for (int i = 0; i < f.length; i += 2) {
			inv.put(f[i], f[i + 1]);
		}
		host.server.invoices.add(inv);
	}
}
