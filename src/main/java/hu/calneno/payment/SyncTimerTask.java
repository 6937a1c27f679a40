/*
 * Runs on the Timer thread and posts a SyncFinishRunnable so the session-timeout handling runs on
 * the activity's UI thread.
 */
package hu.calneno.payment;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask {

	final CsekkApplication host;

	SyncTimerTask(CsekkApplication host) {
		this.host = host;
	}

	@Override
	public void run() {

		host.activity.runOnUiThread(new SyncFinishRunnable(this));

	}

}
