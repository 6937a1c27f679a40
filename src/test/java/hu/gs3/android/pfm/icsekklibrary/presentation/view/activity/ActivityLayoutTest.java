/*
 * Starts each finance screen from a table whose rows give the activity class, the extra key, the
 * Parcelable parameter and one view id from that screen's layout. Before the loop the test sends
 * Rx IO work to the calling thread, marks the customer logged in and sets the base URL. The @After
 * hook then removes the scheduler hook.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.AnalysisParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.BudgetParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.ManualTransactionParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.Parameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.PastPaidParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.TransactionDetailParameter;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Every finance screen of the manifest starts with the parameter extra ActivityStarter gives it
 * and shows its layout. The screens' server calls run at once and fail against a closed port.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLayoutTest {

	/**
	 * Runs after each test, so the immediate IO scheduler set inside the test does not reach later
	 * tests.
	 */
	@After
	public void resetSchedulers() {
		RxJavaHooks.reset();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void everyScreenStartsWithItsParameterAndShowsItsLayout() {
		// Work subscribed on Schedulers.io() now runs inline on the test thread during setup(),
		// not on a background thread.
		RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
		// These singletons keep their state across rows, so they are set once before the loop and
		// every screen sees the same login and URL.
		CustomerDataStore.getInstance(RuntimeEnvironment.getApplication()).setLogged(true);
		PreferencesProvider.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl("http://127.0.0.1:9/");
		SettingsParameter settings = new SettingsParameter("42", "en");
		// The last four rows reuse one SettingsParameter under SETTINGS_PARAM.
		Object[][] screens = {
				{AnalysisActivity.class, Parameter.ANALYSIS_PARAM, new AnalysisParameter("42", "en"), R.id.analysis_view_pager},
				{BudgetActivity.class, Parameter.BUDGET_PARAM, new BudgetParameter("42", "en"), R.id.budget_list_view},
				{ManualTransactionActivity.class, Parameter.MANUAL_TRANSACTION_PARAM, new ManualTransactionParameter("42", "en"),
						R.id.manual_transaction_tag_view},
				{PastPaidActivity.class, Parameter.PAST_PAID_PARAM, new PastPaidParameter("42", "en", 12000, "Shop"), R.id.past_paid_column_chart},
				{TransactionDetailActivity.class, Parameter.TRANSACTION_DETAIL_PARAM,
						new TransactionDetailParameter("42", "en", "T1", "DIJNET", 1L), R.id.transaction_detail_tag_view},
				{SettingsActivity.class, Parameter.SETTINGS_PARAM, settings, R.id.settings_general_list_view},
				{EntityConnectionActivity.class, Parameter.SETTINGS_PARAM, settings, R.id.entity_connection_list_view},
				{MarketingConsentSettingsActivity.class, Parameter.SETTINGS_PARAM, settings, R.id.marketing_consent_settings_web_view},
				{TermsAndConditionsSettingsActivity.class, Parameter.SETTINGS_PARAM, settings, R.id.terms_and_conditions_settings_accept_button},
		};
		for (Object[] screen : screens) {
			// The table holds every column as Object, so this cast is unchecked; the
			// @SuppressWarnings on the method covers it.
			Class<Activity> activityClass = (Class<Activity>) screen[0];
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass).putExtra((String) screen[1], (Parcelable) screen[2]);
			// setup() takes the activity through create, start, postCreate, resume and visible, so
			// its layout is inflated before findViewById runs.
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			// The activity's simple name is the failure message, which shows the failing row.
			assertNotNull(activityClass.getSimpleName(), activity.findViewById((Integer) screen[3]));
			// Every screen must also contain the toolbar title view.
			assertNotNull(activityClass.getSimpleName(), activity.findViewById(R.id.toolbar_title));
		}
	}
}
