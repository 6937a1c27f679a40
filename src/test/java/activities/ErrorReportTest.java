package activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

import hu.calneno.payment.MainScreen;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.util.CheckBase;

/** Error reports from MainActivity against the payment-server stand-in: kept while it is down, sent when it is back. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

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
	public void errorLoggedWhileTheServerIsDownIsStoredThenSentOnce() throws Exception {
		host.firstStart("1234");
		host.stop();
		CheckBase.error(CheckBase.createTag(ErrorReportTest.class, 1), "card list unreadable");
		host.waitUntil(() -> stored().contains("card list unreadable"));
		// the server is back (at a new address); the next start logs in and sends what was kept
		host.server.start();
		host.pointAtServer();
		host.controller.pause().stop().destroy();
		host.start(new Intent());
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen() && stored().isEmpty());
		assertEquals(1, host.server.errorReports.stream().filter(r -> r.contains("card list unreadable")).count());
	}

	/** The texts of the reports kept in the app's store. */
	private static String stored() {
		return ((java.util.Vector<?>) Database.getInstance().getErrors().getRows()).stream()
				.map(r -> String.valueOf(((Row) r).getValue("text"))).collect(Collectors.joining("\n"));
	}
}
