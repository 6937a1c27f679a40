package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.util.CallBack;
import hu.calneno.util.StringUtils;

/**
 * Gets the registration id from PushManager and passes it on to the server.
 */
final class PushToggleListener implements CallBack
{
	public void callBack(Object source, Object data)
	{
		if (data != null)
		{
			String currentRegistrationId = (String) data;
			// "" is the default when nothing is saved, so an empty current id counts as unchanged
			// and is not sent.
			String savedRegistrationId = Database.getInstance().getSettings().getPushRegId("");
			boolean toggled = !StringUtils.equalsOrBothNull(savedRegistrationId, currentRegistrationId);

			// only send the id to the server when it differs from the stored one
			if (toggled)
			{
				// The stored id is updated only by the callback, after the server accepts it.
				Font.getInstance().enqueue(Font.TOGGLE_PUSH, currentRegistrationId, new PushToggleCallback(this, currentRegistrationId));
			}
		}
	}
}
