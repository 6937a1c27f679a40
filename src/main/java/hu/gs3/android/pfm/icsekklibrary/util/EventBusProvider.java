package hu.gs3.android.pfm.icsekklibrary.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * This class can be used to provide the Android event bus.
 */
public class EventBusProvider {

    private static Bus eventBus = null;

    private EventBusProvider() {
    }

    /**
     * The bus uses ThreadEnforcer.MAIN, so register, unregister and post must be called on the
     * main thread.
     */
    public static Bus getEventBus() {
        if (eventBus == null) {
            eventBus = new Bus(ThreadEnforcer.MAIN);
        }

        return eventBus;
    }
}
