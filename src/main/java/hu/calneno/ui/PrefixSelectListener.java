/*
 * Feeds soft-command bar selections to BaseScreen.onSoftCommandPressed.
 */
package hu.calneno.ui;

import hu.calneno.util.CallBack;

class PrefixSelectListener implements CallBack {
final BaseScreen screen;

PrefixSelectListener(BaseScreen screen) {this.screen = screen;}

@Override public void callBack(Object sender, Object item) {
	// item must be a String, or the cast throws ClassCastException. The index comes from the bar's
	// indexOfValue.
	int i = screen.softCommands.indexOfValue((String)item);
	screen.onSoftCommandPressed(i);
}

}
