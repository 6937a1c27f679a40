/*
 * Stores a callback value, cast to String, in results[0] and then clears waiting[0]. Both arrays
 * are shared with the creator, which sees the result before the flag drops.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

final class ResultCallback2 implements CallBack {

	final SmsActivator host;
	final String[] results;
	final boolean[] waiting;
	
	ResultCallback2(SmsActivator host, String[] results, boolean[] waiting) {
		this.host = host;
		this.results = results;
		this.waiting = waiting;
	}
	
	@Override
	public void callBack(Object source, Object value) {
		results[0] = (String)value;
		waiting[0] = false;
	}

}
