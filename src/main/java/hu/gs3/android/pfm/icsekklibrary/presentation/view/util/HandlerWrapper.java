/*
 * Forces a sliding-up panel into the collapsed state. Creating the handler posts a task that
 * requests COLLAPSED; if the panel does not yet report that state, the task reposts itself every
 * 150 ms until it does.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.os.Handler;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Holder of {@link Handler} based helpers.
 */
public class HandlerWrapper {

    public static class SlidingPanelCollapseHandler extends Handler {
        final SlidingUpPanelLayout slidingUpPanelLayout;

        // Retries collapsing until the panel reports the collapsed state.
        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    postDelayed(this, 150);
                }
            }
        };

        public SlidingPanelCollapseHandler(SlidingUpPanelLayout slidingUpPanelLayout) {
            this.slidingUpPanelLayout = slidingUpPanelLayout;
            // Field initializers run before this body, so runnable is already set when it is
            // posted. It executes later on the constructing thread's looper.
            SlidingPanelCollapseHandler.this.post(runnable);
        }

    }
}
