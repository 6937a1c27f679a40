package activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import hu.gs3.android.pfm.icsekklibrary.PfmApplication;
import hu.gs3.android.pfm.icsekklibrary.data.api.PfmApiProxy;
import hu.gs3.android.pfm.icsekklibrary.data.api.PfmApiProxy.PastPaidComparisonCallback;
import hu.gs3.android.pfm.icsekklibrary.data.api.PfmApiProxy.SetAcceptedMarketingConsentCallback;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TermsAndConditionsDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TermsAndConditionsDialog.TermsAndConditionsDialogCallback;
import hu.gs3.android.pfm.icsekklibrary.util.ActivityStarter;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Strings;
import hu.calneno.config.SessionProxy;
import hu.calneno.consent2.MarketingMenu;
import hu.calneno.session.Database;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;

public final class PFMFragmentActivity extends FragmentActivity {
	private static final LogTag TAG = CheckBase.createTag(PFMFragmentActivity.class, 1110984504);

	public static void init() {
		new PfmApplication() {

			@Override
			protected String getPfmBaseUrl() {
				// -Dpfm.base.url=<url> points the library at another server, e.g. the stand-in stubs/pfm-server
				return System.getProperty("pfm.base.url", SessionProxy.getInstance().isLive() 
					? "https://mobilewebservice.bank.example/mobilebank-war/"
					: "https://test.mobileservice.bank.example/mobilebank-war/");
			}

			@Override
			public Context getApplicationContext() {
		        return UiThreadHelper.getInstance().getContext();
			}

		}.onCreate();
	}
	
	public static void showMarketingConsentDialog() {
		final Activity activity = UiThreadHelper.getInstance().getActivity();
		activity.startActivity(new Intent(activity, PFMFragmentActivity.class));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TermsAndConditionsDialog dialog = 
    		TermsAndConditionsDialog.newInstance(
				Strings.getLanguageCode().toLowerCase(), 
				TermsAndConditionsType.MARKETING_CONSENT, 
				new TermsAndConditionsDialogCallback() {
                    @Override
                    public void acceptedTermsAndConditions(boolean agreed) {
                        MarketingMenu.getInstance().setConsent(agreed);
                        PFMFragmentActivity.this.finish();
                    }
    		});

        dialog.show(getSupportFragmentManager(), TermsAndConditionsDialog.TAG);
    }
    
	public static void startAnalysisActivity() {
		final Activity activity = UiThreadHelper.getInstance().getActivity();

		final String accountId = Database.getInstance().getSettings().getUserId("");
		final String language = Strings.getLanguageCode().toLowerCase();
		ActivityStarter.getInstance().startAnalysisActivity(activity, accountId, language);
	}
	
	public static void startBudgetActivity() {
		final Activity activity = UiThreadHelper.getInstance().getActivity();

		final String accountId = Database.getInstance().getSettings().getUserId("");
		final String language = Strings.getLanguageCode().toLowerCase();
		ActivityStarter.getInstance().startBudgetActivity(activity, accountId, language);
	}
	
	public static void startPastPaidActivity(String anomalyId, int provider) {
		final Activity activity = UiThreadHelper.getInstance().getActivity();

		final String accountId = Database.getInstance().getSettings().getUserId("");
		final String language = Strings.getLanguageCode().toLowerCase();
		ActivityStarter.getInstance().startPastPaidActivity(activity, accountId, language, anomalyId, provider);
	}
	
	public static void startManualTransactionActivity() {
		final Activity activity = UiThreadHelper.getInstance().getActivity();

		final String accountId = Database.getInstance().getSettings().getUserId("");
		final String language = Strings.getLanguageCode().toLowerCase();
		ActivityStarter.getInstance().startManualTransactionActivity(activity, accountId, language);
	}

	public static void setAcceptedMarketingConsent(boolean acceptedMarketing) {
		final Activity activity = UiThreadHelper.getInstance().getActivity();
		PfmApiProxy pfmApiProxy = new PfmApiProxy(activity);
		final String accountId = Database.getInstance().getSettings().getUserId("");
		pfmApiProxy.setAcceptedMarketingConsent(accountId, acceptedMarketing, new SetAcceptedMarketingConsentCallback(){

			@Override
			public void setAcceptedMarketingConsentResult(boolean success) {
			}
		});
	}

	public static final void pastPaidComparison(String anomalyId, long provider, final CallBack callBackable) {
		final Activity activity = UiThreadHelper.getInstance().getActivity();
		PfmApiProxy pfmApiProxy = new PfmApiProxy(activity);

		final String accountId = Database.getInstance().getSettings().getUserId("");
		pfmApiProxy.pastPaidComparison(accountId, anomalyId, provider, new PastPaidComparisonCallback() {
			
			@Override
			public void pastComparisonResult(boolean success, double result,
					boolean isKHKalert) {
				callBackable.callBack(this, isKHKalert);
			}
		});
	}

	public static final void startSettingsActivity() {
		final Activity activity = UiThreadHelper.getInstance().getActivity();

		final String accountId = Database.getInstance().getSettings().getUserId("");
		final String language = Strings.getLanguageCode().toLowerCase();
		ActivityStarter.getInstance().startSettingsActivity(activity, accountId, language);
	}
}
