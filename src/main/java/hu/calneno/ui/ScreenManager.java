/*
 * A singleton that owns one FrameLayout and shows one BaseScreen in it at a time. show posts a
 * ShowScreenTask to the UI thread. That task hides and removes the old screen, refreshes, adds and
 * shows the new one, then starts a background loop. Every 99 ms the loop walks the current
 * screen's views and posts invalidations. Message boxes and menus reuse one MessageBox, which is
 * loaded by DialogUpdateTask.
 */
package hu.calneno.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class ScreenManager implements Runnable {
private static final LogTag typeTag = CheckBase.createTag(ScreenManager.class, -906697609);
/**
 * Created when the class loads, so UiThreadHelper must already supply a context by then.
 */
private static final ScreenManager INSTANCE = new ScreenManager();
private final ViewGroup container;
private BaseScreen currentScreen;
private volatile Thread refreshThread;
MessageBox commandMenu;
public static final ScreenManager getInstance() { return INSTANCE; }

private ScreenManager() {
	container = new FrameLayout(UiThreadHelper.getInstance().getContext());
}

public void attachToActivity(Activity activity) {
	ViewParent parent = container.getParent();
	// A view may have only one parent, so the container is detached from a previous activity's
	// parent before setContentView.
	if (parent != null) ((ViewGroup)parent).removeAllViews();
	activity.setContentView(container);
}

public void show(BaseScreen screen) {
	UiThreadHelper.getInstance().runOnUi(new ShowScreenTask(this, screen));
}

void activateScreen(BaseScreen screen) {
	// Order of steps: the old screen gets onHide before removal, and the new one gets onRefresh
	// before it is added and onShow after.
	if (currentScreen != null) {
		currentScreen.onHide();
		container.removeView(currentScreen);
	}
	currentScreen = screen;
	currentScreen.onRefresh();
	container.addView(currentScreen);
	currentScreen.onShow();
	startRefreshThread();
}

public void handleBack() {
	if (currentScreen != null) currentScreen.handleBackKey();
}

/**
 * synchronized, so concurrent callers start at most one thread. It keeps running across screen
 * changes.
 */
public synchronized void startRefreshThread() {
	if (refreshThread == null) {
		refreshThread = new Thread(this);
		refreshThread.start();
	}
}

/**
 * Clearing the field ends the loop after its current sleep.
 */
public void stopRefreshThread() { refreshThread = null; }

// Periodically invalidates the views of the current screen that need redrawing
@Override public void run() {
	// Compares identity, so an old thread exits even if a new one has been started since.
	while (refreshThread == Thread.currentThread()) {
		if (currentScreen != null) refreshChildren((View)currentScreen);
		Clock.sleep(99);
	}
}

private void refreshChildren(View parent) {
	ViewGroup vg = (ViewGroup)parent;
	for (int i = 0; i < vg.getChildCount(); i++) {
		View v = vg.getChildAt(i);
		// ComponentView and EditField are tested before ViewGroup, so their children are never
		// walked.
		if (v instanceof ComponentView) invalidateCustomView(v);
		else if (v instanceof EditField) invalidateDirtyView(v);
		else if (v instanceof ViewGroup) refreshChildren(v);
	}
}

private void invalidateCustomView(View v) {
	ComponentView cv = (ComponentView)v;
	if (cv.isSelectable()) cv.postInvalidate();
}

private void invalidateDirtyView(View v) {
	EditField ef = (EditField)v;
	if (ef.isReadOnly()) ef.postInvalidate();
}

public Object getMenu() { return commandMenu; }

public void showMessage(int titleId, String value, Bitmap b1, int v1, Bitmap b2, int v2, CallBack callBack) {
	// A null message is shown as the text "null".
	if (value==null) value="null";
	String[] options = {value};
	// Splits only when the first newline is past index 0. "a\nb" becomes two lines, while "\nb"
	// stays one.
	if(value.indexOf('\n')>0) options = StringUtils.split(value, "\n", true);
	showListWithBitmaps(titleId, options, null, b1, v1, b2, v2, callBack);
}

public void showList(int titleId, String[] options, CallBack callBack) {
	// Defaults to no left command and a back icon with value 2 on the right.
	showListWithBitmaps(titleId, options, null, null, -1, Icons.BUTTON_ICON_BACK, 2, callBack);
}

public void showListWithIcons(int titleId, String[] options, Bitmap iconOption, int keyOption, Bitmap iconEnding, int keyEnding, CallBack callBack) {
	showListWithBitmaps(titleId, options, null, iconOption, keyOption, iconEnding, keyEnding, callBack);
}

public void showListWithBitmaps(int titleId, String[] options, Bitmap b3,
                                Bitmap b1, int v1, Bitmap b2, int v2, CallBack cb) {
	showMenu(titleId, options, -1, b3, b1, v1, b2, v2, cb);
}

public void showMenu(final int titleId, final String[] options, final int selectedIndex, final Bitmap b3,
                     final Bitmap b1, final int v1, final Bitmap b2, final int v2, final CallBack cb) {
	// Created once, on the calling thread, and reused for every later menu.
	if (commandMenu==null) commandMenu = new MessageBox();
	UiThreadHelper.getInstance().runOnUi(new DialogUpdateTask(this, titleId, options, selectedIndex, b3, b1, v1, b2, v2, cb));
}

}
