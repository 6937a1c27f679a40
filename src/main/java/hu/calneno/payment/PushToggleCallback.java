/*
 * Takes the server's answer to a push-toggle request for one id: Boolean true stores the id, false
 * is ignored, and any non-Boolean result is logged as a warning.
 */
package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.util.CheckBase;

class PushToggleCallback implements ResultListener
{
	final PushToggleListener owner;
	final String registrationId;

	PushToggleCallback(PushToggleListener owner, String registrationId)
	{
		this.owner = owner;
		this.registrationId = registrationId;
	}

	public void onResult(int operation, Object result)
	{
		if (result instanceof Boolean)
		{
			boolean status = ((Boolean) result).booleanValue();

			if (status == true)
			{
				// Once the id is stored, PushToggleListener skips the request when this same id is
				// reported again.
				Database.getInstance().getSettings().setPushRegId(registrationId);
				Database.getInstance().isCreated();
			}
		}
		else
		{
			CheckBase.warning(PushBootstrap.log, "OPERATION_TOGGLEPUSH faied: " + result);
		}
	}
}
