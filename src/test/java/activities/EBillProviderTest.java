package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import hu.calneno.consent2.CheckRow;
import hu.calneno.consent2.PaymentServicesMenu;
import hu.calneno.payment.DijnetScreen;
import hu.calneno.payment.MainScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.SelectionMenu;

/** The e-bill provider service switched on with the provider's user name and password, and off, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class EBillProviderTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		host.server.providerAccounts.put("janos", "secret");
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void providerServiceTakesOnlyItsOwnLoginAndIsSwitchedOff() throws Exception {
		host.firstStart("1234");
		((SelectionMenu) host.screen()).dispatchSelect((Item) field(MainScreen.getInstance(), "statusItem"));
		login("janos", "wrong");
		host.message("Wrong user name or password");
		assertFalse(used());
		host.press(1);
		login("janos", "secret");
		host.message("earlier e-bills"); // the provider asks whether the bills already there come too
		host.press(33);
		host.message("DIJNET is switched on.");
		assertTrue(used() && PaymentServicesMenu.getInstance().isServiceEnabled("DIJNET"));
		host.press(1);
		login("janos", "secret");
		host.message("DIJNET is switched off.");
		assertFalse(used() || PaymentServicesMenu.getInstance().isServiceEnabled("DIJNET"));
	}

	/** The provider's row of the settings' services panel, tapped, and its form filled in. */
	private void login(String user, String password) throws Exception {
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		PaymentServicesMenu menu = PaymentServicesMenu.getInstance();
		menu.onItemSelected(((CheckRow[]) field(menu, "services"))[0]);
		host.waitFor(DijnetScreen.class);
		host.type("dijnetLogin", user);
		host.type("dijnetPassword", password);
		host.press(1);
	}

	private boolean used() {
		return host.server.users.get("DC100001").get("UsedServices").contains("DIJNET");
	}
}
