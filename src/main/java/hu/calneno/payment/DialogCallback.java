/*
 * Handles a dialog choice for SmsActivator: the option matching text 3 finishes with a false
 * result, and any other option sends the activation code.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

class DialogCallback implements CallBack
{
	final SmsActivator owner;

	DialogCallback(SmsActivator owner)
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
			owner.sendActivationCode();
		}
	}
}
