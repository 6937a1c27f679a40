/*
 * Reacts to a request result. Only a String[] whose first element is "0" stores key as the
 * settings OS version and then calls Database.isCreated(). Any other value and the tag are
 * ignored.
 */
package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.util.StringUtils;

final class ConfirmListener implements ResultListener {

	final CsekkApplication host;
	final String key;
	
	ConfirmListener(CsekkApplication host, String key) {
		this.host = host;
		this.key = key;
	}
	
	@Override
	public void onResult(int tag, Object value) {
		
		if (value instanceof String[]) {
			String[] bill = (String[])value;
			// a first element of "0" means the request succeeded
			if (StringUtils.equalsOrBothNull(bill[0], "0")) {
				Database.getInstance().getSettings().setOsVersion(key);
				Database.getInstance().isCreated();
			}
		}

	}

}
