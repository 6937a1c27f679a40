/*
 * A single shared helper that remembers one Activity and the thread that attached it, then uses
 * them to run work on that thread and to report display size in portrait terms. attach must come
 * before any other call: until then the stored thread is null, so isOnUiThread is false and
 * runOnUi would post through a null activity.
 */
package hu.calneno.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class UiThreadHelper {

    private static final LogTag LOG = CheckBase.createTag(UiThreadHelper.class, 156161108);

    private static final UiThreadHelper instance = new UiThreadHelper();

    public static final UiThreadHelper getInstance() {
        return instance;
    }

    private Activity activity;
    private Thread uiThread;

    private UiThreadHelper() {

    }

    /**
     * The calling thread is recorded as the UI thread, so this should be called from the
     * activity's main thread.
     */
    public void attach(Activity context) {
        activity = context;
        uiThread = Thread.currentThread();
    }

    public boolean isOnUiThread() {
        return Thread.currentThread() == uiThread;
    }

    /**
     * True means the task already ran synchronously; false means it was queued through the
     * activity and may not have run when this returns.
     */
    public boolean runOnUi(Runnable task) {
        boolean uiThread = isOnUiThread();

        if (uiThread)
            task.run();
        else
            activity.runOnUiThread(task);

        return uiThread;
    }

    /**
     * Landscape takes the display height, any other orientation the width. For example, a
     * 1080x1920 portrait display gives 1080. getPortraitHeight mirrors this.
     */
    public int getPortraitWidth() {
        int width;

        int orientation = activity.getResources().getConfiguration().orientation;

        // android has different orientation definitions
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = activity.getWindowManager().getDefaultDisplay().getHeight();
        } else {
            width = activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        return width;
    }

    /**
     * In landscape, a 1920x1080 display returns its width, 1920, which is the same value a
     * 1080x1920 portrait display returns from its height.
     */
    public int getPortraitHeight() {
        int height;

        int orientation = activity.getResources().getConfiguration().orientation;

        // android has different orientation definitions
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = activity.getWindowManager().getDefaultDisplay().getWidth();
        } else {
            height = activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        return height;
    }
    
    public Context getContext() {
        return activity;
    }
    
    public Activity getActivity() {
        return activity;
    }
}
