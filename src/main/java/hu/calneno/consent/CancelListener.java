/*
 * Dialog button handler that returns from the InfoScreen to the screen it was opened over, by
 * calling updateSoftCommands.
 */
package hu.calneno.consent;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final InfoScreen owner;

	CancelListener(InfoScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.updateSoftCommands();
	}
}
