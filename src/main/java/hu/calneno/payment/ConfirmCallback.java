/*
 * Handles the choice in RegistrationScreen's server-message dialog: the option matching text 3
 * finishes with a false result, and any other option starts SMS activation.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

class ConfirmCallback implements CallBack
{
	final RegistrationScreen owner;

	ConfirmCallback(RegistrationScreen owner)
	{
		this.owner = owner;
	}

	public void callBack(Object source, Object data)
	{
		if (data == Strings.getText(3))
		{
			CsekkApplication.getInstance().finishWithResult(false);
		}
		else
		{
			SmsActivator.getInstance().startActivation();
		}
	}
}
