/*
 * Resumes registration after the dialog that shows the generated number; whatever the choice, it
 * submits the code captured when the dialog was opened.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

class RegistrationCallback implements CallBack
{
	final RegistrationScreen owner;
	final String code;

	RegistrationCallback(RegistrationScreen owner, String code)
	{
		this.owner = owner;
		this.code = code;
	}

	public void callBack(Object source, Object data)
	{
		owner.submitRegistration(code);
	}
}
