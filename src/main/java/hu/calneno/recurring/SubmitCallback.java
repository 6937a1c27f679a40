/*
 * Starts submission on the parent screen when its button fires, ignoring both callback arguments.
 */
package hu.calneno.recurring;

import hu.calneno.util.CallBack;

class SubmitCallback implements CallBack {
	final SubmitScreen parent;
	SubmitCallback(SubmitScreen parent) {
		this.parent = parent;
	}
	@Override
	public void callBack(Object data2, Object id) {
		parent.updateSoftCommands();
	}
}
