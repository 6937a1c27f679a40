/*
 * Makes ScreenManager.show run activateScreen on the UI thread.
 */
package hu.calneno.ui;

class ShowScreenTask implements Runnable {
final ScreenManager manager;
final BaseScreen screen;

ShowScreenTask(ScreenManager manager, BaseScreen screen) {
	this.manager = manager;
	this.screen = screen;
}

@Override public void run() {
	manager.activateScreen(screen);
}

}
