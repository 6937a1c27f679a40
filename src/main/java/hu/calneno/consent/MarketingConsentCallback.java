/*
 * Runs after the request-29 success dialog; when the server reported no marketing consent, it
 * first opens the marketing consent dialog.
 */
package hu.calneno.consent;

import activities.PFMFragmentActivity;

import hu.calneno.payment.MainScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class MarketingConsentCallback implements CallBack {
	private final boolean enabled;
    private final ConsentFragment owner;
    MarketingConsentCallback(ConsentFragment owner, boolean enabled) {
		super();
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
    public void callBack(Object arg0, Object arg1) {
		if( !enabled ){
			PFMFragmentActivity.showMarketingConsentDialog();
		}
		// The screen shown is whatever rebuildMenu returns.
		ScreenManager.getInstance().show(MainScreen.getInstance().rebuildMenu());
	}
}
