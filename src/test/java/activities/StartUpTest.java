/*
 * Starts MainActivity under Robolectric against the test payment server and checks the start-up
 * paths. A first start must end on the main screen with one registered user holding a PIN, and a
 * later start must begin with a login and no activation. A start over settings in the legacy store
 * must log straight in, and a legacy user the server does not know must end in its message. A long
 * idle pause must force a new login.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.store.FileStore;
import app.store.Settings2;
import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.MainScreen;
import hu.calneno.ui.MessageBox;

/** Start-up from MainActivity against the payment-server stand-in: activation, registration, login, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void firstStartActivatesRegistersAndLogsIn() throws Exception {
		host.firstStart("1234");
		assertSame(MainScreen.getInstance().getScreen(), host.screen());
		assertEquals(Collections.singletonList("DC100001"), new java.util.ArrayList<>(host.server.users.keySet()));
		assertTrue(host.server.users.get("DC100001").containsKey("PIN"));
	}

	@Test
	public void secondStartLogsInWithTheStoredUser() throws Exception {
		host.firstStart("1234");
		// Destroying the activity and clearing the recorded requests lets the next start be judged
		// by its own requests alone.
		host.controller.pause().stop().destroy();
		host.server.requests.clear();
		host.start(new Intent());
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		assertEquals("DC_LOGINREQ", host.server.requests.get(0));
		assertTrue(!host.server.requests.contains("DC_ACTIVATIONREQ"));
	}

	@Test
	public void firstStartOverTheLegacyStoreMigratesItsUser() throws Exception {
		Map<String, String> user = new HashMap<>();
		user.put("ApplicationKey", "legacy-key");
		user.put("PIN", "registered");
		// The server-side user gets the server's own EulaLastVersion as its accepted version, and
		// the same key the legacy store holds.
		user.put("EulaAcceptedVersion", host.server.texts.get("EulaLastVersion"));
		host.server.users.put("DC100777", user);
		legacyStore("DC100777", "legacy-key");
		host.start(new Intent());
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		assertEquals("DC_LOGINREQ", host.server.requests.get(0));
	}

	@Test
	public void unknownUserEndsInTheServersMessage() throws Exception {
		legacyStore("DC100999", "no-such-key");
		host.start(new Intent());
		MessageBox box = host.waitFor(MessageBox.class);
		// The box's text is also the failure message, so a wrong message shows in the report.
		assertTrue(host.text(box), host.text(box).contains("Unknown user"));
	}

	@Test
	public void idleSessionLogsInAgain() throws Exception {
		host.firstStart("1234");
		Field lastActive = CsekkApplication.class.getDeclaredField("lastActiveTime");
		lastActive.setAccessible(true);
		// Last activity is pushed six minutes into the past by reflection; the pause and resume
		// below then make the app look at it again.
		lastActive.setLong(CsekkApplication.getInstance(), System.currentTimeMillis() - 6 * 60 * 1000L);
		host.server.requests.clear();
		host.controller.pause().resume();
		host.waitUntil(() -> host.server.requests.contains("DC_LOGINREQ") && host.screen() == MainScreen.getInstance().getScreen());
	}

	/** The legacy store of an earlier version of the app, holding a registered user and the server's address. */
	private void legacyStore(String userId, String key) {
		// The file store needs the application context, and the database is loaded before
		// Settings2 is written. URL_KEY points the legacy settings at the test server's port, and
		// save() persists them for the next start.
		FileStore.getInstance().setContext(RuntimeEnvironment.getApplication());
		app.store.Database.getInstance().load();
		Settings2 legacy = Settings2.getInstance();
		legacy.put(Settings2.USER_ID_KEY, userId);
		legacy.put(Settings2.BANK_ID_KEY, "B1");
		legacy.put(Settings2.PASSWORD_KEY, key);
		legacy.put(Settings2.REGISTERED_KEY, "true");
		legacy.put(Settings2.EULA_ACCEPTED_KEY, "true");
		legacy.put(Settings2.URL_KEY, "localhost:" + host.server.getPort());
		legacy.save();
	}
}
