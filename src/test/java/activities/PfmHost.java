package activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import hu.calneno.payment.MainScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.SelectionMenu;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.store.CacheStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import pfmserver.PfmServer;

/** Test helper for the finance screens: both stand-ins, the first start and a second login (each finance test starts through it). */
final class PfmHost {

	final AppHost host;
	final PfmServer pfm;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	PfmHost() throws Exception {
		pfm = new PfmServer(0);
		pfm.start();
		System.setProperty("pfm.base.url", "http://127.0.0.1:" + pfm.getPort() + "/");
		host = new AppHost();
		// the library's singletons outlive a test: a fresh install has no reference data yet
		CacheStore.getInstance().getCache().clear();
		CustomerDataStore customer = CustomerDataStore.getInstance(RuntimeEnvironment.getApplication());
		customer.setLogged(false);
		customer.setTagsLastModifyDate("");
		customer.setCategoriesLastModifyDate("");
		customer.setPartnerLastModifyDate("");
		customer.saveTenants(new HashSet<>());
		RXErrorHandler.loginCounter = 0;
	}

	/** First start, then a login with these finance functions on (the login reply's CsekkoloFunctionsOn). */
	void login(String functions) throws Exception {
		host.firstStart("1234");
		host.server.users.values().iterator().next().put("CsekkoloFunctionsOn", functions);
		host.restart();
	}

	/** Taps a main menu item (MainScreen's field of that name) and builds the activity it starts. */
	<T extends Activity> T menu(String itemField, Class<T> type) throws Exception {
		while (shadowOf(host.controller.get()).getNextStartedActivity() != null) {
			// intents started before
		}
		tap(itemField);
		return started(host.controller.get(), type);
	}

	/** Taps a main menu item, MainScreen's field of that name. */
	void tap(String itemField) throws Exception {
		host.tap((SelectionMenu) host.screen(), (Item) AppHost.field(MainScreen.getInstance(), itemField));
	}

	/** Builds the activity that the given one starts next. */
	<T extends Activity> T started(Activity from, Class<T> type) throws Exception {
		host.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
		screens.add(screen);
		return screen.get();
	}

	/** The user's pick in the date dialog the screen shows (its tag): the day, then OK. */
	void pickDate(Activity screen, String tag, LocalDate day) throws Exception {
		host.waitUntil(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
		DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(tag);
		picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		host.waitUntil(() -> true);
	}

	void stop() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy(); // off the library's event bus
		}
		host.stop();
		pfm.stop();
		System.clearProperty("pfm.base.url");
	}
}
