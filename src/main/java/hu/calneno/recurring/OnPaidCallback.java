/*
 * Receives the result of the recurring-on-paid request and passes it, with the stored return
 * screen, to RecurringRules.handleRecurringResult; the request id is ignored.
 */
package hu.calneno.recurring;

import hu.calneno.payment.ResultListener;
import hu.calneno.ui.BaseScreen;

final class OnPaidCallback implements ResultListener {
	final BaseScreen screen;
	
	OnPaidCallback(BaseScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onResult(int requestId, Object obj) {
		RecurringRules.handleRecurringResult(obj, screen);
	}
}
