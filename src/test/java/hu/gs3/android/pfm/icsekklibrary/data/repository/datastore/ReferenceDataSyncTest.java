/*
 * Runs pastComparison through TransactionDataStoreFactory and TransactionRepositoryImpl against a
 * PfmServer on a free local port, checking the server's request log and what lands in pfm.db. Each
 * test starts logged out with empty last-modify dates, so its first call logs in and fetches every
 * list. The first test then shows a repeat login fetching no list, and a partner created with a
 * manual transaction arriving on the next login. The second drops the server's sessions and
 * expects the refused call, a login and a retry.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.CategoryFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.PartnerFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.TagFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pfmserver.PfmServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * F12 reference-data sync through the real client path against the stand-in: a login fills pfm.db
 * (its checksums agreeing with DbUpdater's, else the logged flag drops), a login with nothing
 * changed fetches no list, a changed list is merged; an expired session is logged in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceDataSyncTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final CustomerDataStore customer = CustomerDataStore.getInstance(context);
	private final TransactionDataStoreFactory store = new TransactionDataStoreFactory(context);
	private PfmServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, and the base URL is built from the port it
		// got.
		server = new PfmServer(0);
		server.start();
		PreferencesProvider.getInstance(context).setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		// Being logged out with empty last-modify dates forces the first call to log in and fetch
		// all three lists.
		customer.setLogged(false);
		customer.setTagsLastModifyDate("");
		customer.setCategoriesLastModifyDate("");
		customer.setPartnerLastModifyDate("");
	}

	@After
	public void stopServer() {
		server.stop();
		// Undoes the IO scheduler hook set in the 401 test so it does not carry into other tests.
		RxJavaHooks.reset();
	}

	@Test
	public void loginFillsPfmDbAndLaterFetchesOnlyChangedLists() throws Exception {
		// toBlocking().single() waits for the one result, so the checks below see the finished
		// sync.
		store.pastComparison("42", "Mozi", 3600).toBlocking().single();
		assertEquals(server.tags.size(), new TagFacade(context).findAll().size());
		assertEquals(server.categories.size(), new CategoryFacade(context).findAll().size());
		assertEquals(server.partners.size(), new PartnerFacade(context).findAll().size());
		assertTrue(customer.isLogged());

		// The logged flag is dropped again so the next call logs in, this time with stored
		// last-modify dates; only the login and the past call are expected.
		customer.setLogged(false);
		server.requests.clear();
		store.pastComparison("42", "Mozi", 3600).toBlocking().single();
		assertEquals(Arrays.asList("/pegasus/mobile/login", "/pegasus/mobile/transaction/past"), server.requests);

		ManualTransaction bread = new ManualTransaction();
		bread.setAmount(1500L);
		bread.setPartner(new Partner("Pékség"));
		bread.setCategory(new CategoryFacade(context).find(10));
		// A partner name the server does not know yet; the next login is expected to bring it in
		// as the last partner row.
		assertTrue(store.createManualTransaction("42", bread).toBlocking().single());
		customer.setLogged(false);
		store.pastComparison("42", "Pékség", 1500).toBlocking().single();
		List<Partner> partners = new PartnerFacade(context).findAll();
		assertEquals("Pékség", partners.get(partners.size() - 1).getPartnerName());
		assertEquals(server.partners.size(), partners.size());
		assertTrue(customer.isLogged());
	}

	@Test
	public void aCallTheServerRefusesWith401LogsInAgain() {
		store.pastComparison("42", "Mozi", 3600).toBlocking().single();
		// With its sessions cleared, the server is expected to refuse the next call with 401 while
		// the client still counts itself as logged in.
		server.sessions.clear();
		server.requests.clear();
		RXErrorHandler.loginCounter = 0;
		// With the IO scheduler made immediate, the call runs on this thread, and idling the main
		// looper then delivers the result into results.
		RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
		List<TransactionPastComparison> results = new ArrayList<>();
		new TransactionRepositoryImpl(context).pastComparison("42", "Mozi", 3600).subscribe(results::add);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, results.size());
		assertEquals(Arrays.asList("/pegasus/mobile/transaction/past", "/pegasus/mobile/login", "/pegasus/mobile/transaction/past"),
				server.requests);
	}
}
