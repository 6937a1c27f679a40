/*
 * A task posted to the UI thread by ScreenManager.showMenu. It loads the one shared MessageBox
 * with a title, lines, selected index, icon, soft commands and callback, then shows it.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import hu.calneno.util.CallBack;

class DialogUpdateTask implements Runnable {
final ScreenManager manager;
final int t;
final String[] s;
final int idx;
final Bitmap b3;
final Bitmap b1;
final int v1;
final Bitmap b2;
final int v2;
final CallBack cb;

DialogUpdateTask(ScreenManager manager, int t, String[] s, int idx, Bitmap b3, Bitmap b1, int v1, Bitmap b2, int v2, CallBack cb) {
	this.manager = manager;
	this.t = t;
	this.s = s;
	this.idx = idx;
	this.b3 = b3;
	this.b1 = b1;
	this.v1 = v1;
	this.b2 = b2;
	this.v2 = v2;
	this.cb = cb;
}

@Override public void run() {
	manager.commandMenu.setTitle(t);
	manager.commandMenu.setLines(s, idx);
	manager.commandMenu.setIcon(b3);
	// Both slots are reset before the new left and right commands are set.
	manager.commandMenu.clearSoftCommands();
	manager.commandMenu.setLeftCommand(b1, v1);
	manager.commandMenu.setRightCommand(b2, v2);
	manager.commandMenu.setCallBackable(cb);
	// show posts a further task, so the box is activated on a later UI-thread turn.
	manager.show(manager.commandMenu);
}

}
