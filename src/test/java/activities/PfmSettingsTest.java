/*
 * Drives the finance settings end to end under Robolectric. Each test logs a user in through the
 * main app and walks the marketing panel into SettingsActivity. From there it goes to bank
 * connections, the terms screen or marketing consent, and checks both the UI and what the finance
 * server (run.pfm) and payment server (run.host.server) recorded. The helpers share the single run
 * field and depend on call order: login() restarts the host before any settings row is tapped,
 * row() drains earlier started intents so run.started finds the new activity, and tenants() waits
 * for a filled adapter before any row lookup.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import hu.calneno.consent2.ListItem;
import hu.calneno.consent2.MarketingMenu;
import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.EntityConnectionActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.MarketingConsentSettingsActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.SettingsActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.TermsAndConditionsSettingsActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TermsAndConditionsDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionDisconnectFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionPendingFragment;

/** The finance settings from the start: MainActivity, login, settings, the marketing panel's rows, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PfmSettingsTest {

	/**
	 * Holds the app host (run.host) and the finance server (run.pfm). It is built anew before each
	 * test and stopped after, so every test starts from a new PfmHost.
	 */
	private PfmHost run;

	@Before
	public void start() throws Exception {
		run = new PfmHost();
	}

	@After
	public void stop() {
		run.stop();
	}

	/**
	 * Runs the full connect cycle for DIJNET. Accepting the terms dialog must record
	 * ENTITY_CONNECT and switch to the pending fragment. The tenant stays unconnected until the
	 * approval URL from the browser intent is fetched; after that the list shows it connected, and
	 * the disconnect button clears it on the server.
	 */
	@Test
	public void aBankIsConnectedAfterTheTermsThenDisconnected() throws Exception {
		EntityConnectionActivity banks = banks();
		ListView list = tenants(banks);
		list.performItemClick(null, row(list, "DIJNET"), 0);
		// The positive button accepts the terms dialog that tapping an unconnected tenant brings
		// up; the pending fragment appears only after this.
		button(banks, DialogInterface.BUTTON_POSITIVE);
		run.host.waitUntil(() -> fragment(banks) instanceof EntityConnectionPendingFragment);
		assertTrue(run.pfm.terms.get("ENTITY_CONNECT"));
		// pending: the approval address opens in the browser, where the user approves
		run.host.waitUntil(() -> ((EntityConnectionPendingFragment) fragment(banks)).getView() != null);
		// Gives the pending fragment wall-clock time and then one always-true waitUntil pass, as
		// elsewhere here, so queued work runs before the browser button is clicked.
		Thread.sleep(300);
		run.host.waitUntil(() -> true);
		banks.findViewById(R.id.entity_connection_link_browser_button).performClick();
		Intent browser = shadowOf(banks).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The server still has DIJNET unconnected at this point, so the connection depends on the
		// approval request below and not on the button click.
		assertFalse(run.pfm.tenants.get("DIJNET"));
		// Reading the whole body makes sure the approval request has completed before the list is
		// checked again.
		try (InputStream page = new URL(browser.getDataString()).openStream()) {
			page.readAllBytes();
		}

		// After back, tenants is called again so the waits for a filled adapter are repeated for
		// the list now shown.
		banks.onBackPressed();
		list = tenants(banks);
		// A separate final copy, because list is reassigned and the lambda below may only capture
		// effectively final locals.
		ListView shown = list;
		// The row updates asynchronously, so the Tenant at DIJNET's position is polled until
		// isConnected turns true.
		run.host.waitUntil(() -> ((Tenant) shown.getItemAtPosition(row(shown, "DIJNET"))).isConnected());
		list.performItemClick(null, row(list, "DIJNET"), 0);
		run.host.waitUntil(() -> fragment(banks) instanceof EntityConnectionDisconnectFragment);
		run.host.waitUntil(() -> true);
		banks.findViewById(R.id.entity_connection_disconnect_button).performClick();
		// Ends once the server has DIJNET unconnected and the container holds a fragment other
		// than the disconnect one. The null check keeps getClass from throwing while fragments are
		// being swapped.
		run.host.waitUntil(() -> !run.pfm.tenants.get("DIJNET") && fragment(banks) != null && fragment(banks).getClass() != EntityConnectionDisconnectFragment.class);
	}

	/**
	 * Declining the terms for POSTA must show the disclaim error toast, never reach the pending
	 * fragment, send no connect request and leave ENTITY_CONNECT unaccepted.
	 */
	@Test
	public void withoutTheTermsNoConnectionIsOffered() throws Exception {
		EntityConnectionActivity banks = banks();
		ListView list = tenants(banks);
		list.performItemClick(null, row(list, "POSTA"), 0);
		button(banks, DialogInterface.BUTTON_NEGATIVE);
		run.host.waitUntil(() -> true);
		assertEquals(banks.getString(R.string.entity_management_disclaim_error), ShadowToast.getTextOfLatestToast());
		assertFalse(fragment(banks) instanceof EntityConnectionPendingFragment);
		assertFalse(run.pfm.requests.contains("/pegasus/mobile/entitymanagement/connect"));
		// getOrDefault is used because a decline may leave no entry; unboxing a null from get
		// would throw instead of failing the assertion.
		assertFalse(run.pfm.terms.getOrDefault("ENTITY_CONNECT", false));
	}

	/**
	 * Opens the consent row twice in one session, first accepting and then declining. After each
	 * choice, both servers must agree with it: the finance terms map holds the boolean, and the
	 * payment server's user holds its string form, "true" or "false".
	 */
	@Test
	public void marketingConsentIsGivenThenWithdrawn() throws Exception {
		login();
		for (boolean accept : new boolean[] { true, false }) {
			Activity consent = row("consentRow", activities.PFMFragmentActivity.class);
			run.host.waitUntil(() -> page((FragmentActivity) consent) != null);
			assertEquals("http://127.0.0.1:" + run.pfm.getPort() + "/pegasus/mobile/page/marketing_consent_en.html", page((FragmentActivity) consent));
			button((FragmentActivity) consent, accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
			// The first user in the payment server's map is the one checked;
			// String.valueOf(accept) turns true into "true" to match the stored text.
			run.host.waitUntil(() -> consent.isFinishing() && Boolean.valueOf(accept).equals(run.pfm.terms.get("MARKETING_CONSENT"))
					&& String.valueOf(accept).equals(run.host.server.users.values().iterator().next().get("MarketingConsentAccepted")));
		}
	}

	/**
	 * Pressing back on the consent dialog counts as a decline. Exactly one DC_MARKETINGCONSENTREQ
	 * may follow, even after extra time.
	 */
	@Test
	public void backDeclinesTheMarketingConsentOnce() throws Exception {
		login();
		Activity consent = row("consentRow", activities.PFMFragmentActivity.class);
		run.host.waitUntil(() -> page((FragmentActivity) consent) != null);
		// Requests recorded so far, including the login's; only requests after this index are
		// counted as declines.
		int before = run.host.server.requests.size();
		Dialog dialog = ((DialogFragment) ((FragmentActivity) consent).getSupportFragmentManager()
				.findFragmentByTag(TermsAndConditionsDialog.TAG)).getDialog();
		// Sends both the down and the up event, as a real key press would.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Re-counts on every call over the slice from before to the current end, so later arrivals
		// are included.
		java.util.concurrent.Callable<Long> declines = () -> run.host.server.requests
				.subList(before, run.host.server.requests.size()).stream().filter("DC_MARKETINGCONSENTREQ"::equals).count();
		run.host.waitUntil(() -> consent.isFinishing() && Boolean.FALSE.equals(run.pfm.terms.get("MARKETING_CONSENT"))
				&& declines.call() > 0);
		// Twenty more passes give any second decline the chance to arrive before the count is
		// pinned to 1.
		for (int i = 0; i < 20; i++) {
			run.host.waitUntil(() -> true); // time for a second decline to arrive
		}
		assertEquals(1, declines.call().longValue());
	}

	/**
	 * Row 1 of the terms list opens the terms screen. Its checkbox becomes usable only after the
	 * status request, and Accept needs the box ticked. Accepting disables the box; declining
	 * enables it again and clears it.
	 */
	@Test
	public void theTermsAreAcceptedThenDeclined() throws Exception {
		SettingsActivity settings = settings();
		ListView rows = settings.findViewById(R.id.settings_terms_and_conditions_list_view);
		// Position 1 is the terms screen; position 0 is marketing consent, as the next test uses.
		rows.performItemClick(null, 1, 0);
		TermsAndConditionsSettingsActivity terms = run.started(settings, TermsAndConditionsSettingsActivity.class);
		CheckBox box = terms.findViewById(R.id.terms_and_conditions_settings_accept_check_box);
		run.host.waitUntil(() -> run.pfm.requests.contains("/pegasus/mobile/entitymanagement/status") && box.isEnabled());
		// Accept stays disabled while the box is unticked.
		assertFalse(terms.findViewById(R.id.terms_and_conditions_settings_accept_button).isEnabled());
		box.setChecked(true);
		terms.findViewById(R.id.terms_and_conditions_settings_accept_button).performClick();
		run.host.waitUntil(() -> run.pfm.terms.getOrDefault("ENTITY_CONNECT", false) && !box.isEnabled());
		terms.findViewById(R.id.terms_and_conditions_settings_decline_button).performClick();
		run.host.waitUntil(() -> !run.pfm.terms.get("ENTITY_CONNECT") && box.isEnabled() && !box.isChecked());
	}

	/**
	 * Row 0 of the terms list opens marketing consent settings. Its web view must load the English
	 * consent page from the finance server's port, and that page's body must contain "Marketing
	 * consent".
	 */
	@Test
	public void theMarketingConsentSettingsShowTheConsentPage() throws Exception {
		SettingsActivity settings = settings();
		((ListView) settings.findViewById(R.id.settings_terms_and_conditions_list_view)).performItemClick(null, 0, 0);
		MarketingConsentSettingsActivity consent = run.started(settings, MarketingConsentSettingsActivity.class);
		String url = shadowOf((WebView) consent.findViewById(R.id.marketing_consent_settings_web_view)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + run.pfm.getPort() + "/pegasus/mobile/page/marketing_consent_en.html", url);
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Marketing consent"));
		}
	}

	/**
	 * No notification is raised after the first bank list. After the server approves DIJNET and
	 * the session is cleared, the next bank list must raise one whose text is
	 * new_tenant_notification.
	 */
	@Test
	public void aBankConnectedSinceTheLastLoginRaisesTheNotification() throws Exception {
		SettingsActivity settings = settings();
		ListView general = settings.findViewById(R.id.settings_general_list_view);
		general.performItemClick(null, 0, 0);
		tenants(run.started(settings, EntityConnectionActivity.class));
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// the bank approves DIJNET; the finance session ends, so the next call logs in again
		try (InputStream page = new URL("http://127.0.0.1:" + run.pfm.getPort() + "/pegasus/mobile/page/approve?tenant=DIJNET").openStream()) {
			page.readAllBytes();
		}
		run.pfm.sessions.clear();
		general.performItemClick(null, 0, 0);
		tenants(run.started(settings, EntityConnectionActivity.class));
		// Waits for the notification with id 0, the one whose text is checked below.
		run.host.waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
		assertEquals(settings.getString(R.string.new_tenant_notification), shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
	}

	/**
	 * Runs four rounds, each clearing sessions and opening the bank list; every round must send at
	 * least one more request ending in /login than before it.
	 */
	@Test
	public void everyEndedFinanceSessionIsLoggedInAgain() throws Exception {
		SettingsActivity settings = settings();
		ListView general = settings.findViewById(R.id.settings_general_list_view);
		// the first round logs in; in each of the next three the session has ended, and one new login mends it
		for (int round = 0; round < 4; round++) {
			// The login count before this round; the wait below needs it to grow.
			long logins = run.pfm.requests.stream().filter(p -> p.endsWith("/login")).count();
			run.pfm.sessions.clear();
			general.performItemClick(null, 0, 0);
			tenants(run.started(settings, EntityConnectionActivity.class));
			// Only growth is checked, so a round with more than one extra login also passes.
			run.host.waitUntil(() -> run.pfm.requests.stream().filter(p -> p.endsWith("/login")).count() > logins);
		}
	}

	/** Login, the settings item of the main menu, the marketing panel's settings row: the finance settings. */
	private SettingsActivity settings() throws Exception {
		login();
		return row("settingsRow", SettingsActivity.class);
	}

	/** A user with a finance function on; the settings' marketing rows follow it from the next start. */
	private void login() throws Exception {
		run.login("KIAD_BEVET");
		run.host.restart();
	}

	/** A row of the settings' marketing panel, tapped, and the activity it starts. */
	private <T extends Activity> T row(String name, Class<T> type) throws Exception {
		// The loop body is empty on purpose: it drains every intent started so far, so run.started
		// below sees the one this tap starts and not an older one.
		while (shadowOf(run.host.controller.get()).getNextStartedActivity() != null) {
			// intents started before
		}
		// The marketing panel sits on the consent MainScreen; from any other screen, statusItem is
		// tapped to reach it.
		if (!(run.host.screen() instanceof hu.calneno.consent2.MainScreen)) {
			run.tap("statusItem");
		}
		run.host.waitFor(hu.calneno.consent2.MainScreen.class);
		// Rows are private fields of MarketingMenu, so the ListItem is fetched by field name and
		// handed to onItemSelected as a tap would be. A wrong name throws NoSuchFieldException.
		Field row = MarketingMenu.class.getDeclaredField(name);
		row.setAccessible(true);
		MarketingMenu.getInstance().onItemSelected((ListItem) row.get(MarketingMenu.getInstance()));
		return run.started(run.host.controller.get(), type);
	}

	/**
	 * Opens the bank list: the settings, then row 0 of the general list.
	 */
	private EntityConnectionActivity banks() throws Exception {
		SettingsActivity settings = settings();
		ListView general = settings.findViewById(R.id.settings_general_list_view);
		general.performItemClick(null, 0, 0);
		return run.started(settings, EntityConnectionActivity.class);
	}

	/**
	 * Waits first for the list view to exist and then for a non-empty adapter, so callers can look
	 * up rows at once.
	 */
	private ListView tenants(EntityConnectionActivity banks) throws Exception {
		run.host.waitUntil(() -> banks.findViewById(R.id.entity_connection_list_view) != null);
		ListView list = banks.findViewById(R.id.entity_connection_list_view);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/**
	 * Scans every row as a Tenant and returns the first whose enum name equals tenant. If none
	 * matches, it throws an AssertionError carrying the name, which fails the test.
	 */
	private static int row(ListView list, String tenant) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((Tenant) list.getItemAtPosition(i)).getTenantEnum().name().equals(tenant)) {
				return i;
			}
		}
		throw new AssertionError(tenant);
	}

	/**
	 * The fragment currently in the connection container, or null when none is attached.
	 */
	private static android.support.v4.app.Fragment fragment(EntityConnectionActivity banks) {
		return banks.getSupportFragmentManager().findFragmentById(R.id.entity_connection_fragment_container);
	}

	/** The page the terms dialog shows. */
	private static String page(FragmentActivity activity) {
		// Returns null while either the dialog fragment or its Dialog is missing, so callers can
		// poll it in waitUntil.
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TermsAndConditionsDialog.TAG);
		return dialog == null || dialog.getDialog() == null ? null
				: shadowOf((WebView) dialog.getDialog().findViewById(R.id.terms_and_condition_web_view)).getLastLoadedUrl();
	}

	/** A button of the terms dialog the activity shows. */
	private void button(FragmentActivity activity, int which) throws Exception {
		// Waits for the dialog fragment to be attached, then clicks the AlertDialog button for
		// which (BUTTON_POSITIVE or BUTTON_NEGATIVE), and gives one more pass for the click's
		// work.
		run.host.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(TermsAndConditionsDialog.TAG) != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TermsAndConditionsDialog.TAG);
		((AlertDialog) dialog.getDialog()).getButton(which).performClick();
		run.host.waitUntil(() -> true);
	}
}
