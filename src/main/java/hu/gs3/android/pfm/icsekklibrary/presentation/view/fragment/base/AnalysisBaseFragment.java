/*
 * Base for fragments subscribing to the shared event bus: each registers itself on attach and
 * unregisters in onDestroy, so it receives events only between those callbacks.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import hu.gs3.android.pfm.icsekklibrary.util.EventBusProvider;

public abstract class AnalysisBaseFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusProvider.getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        EventBusProvider.getEventBus().unregister(this);
        super.onDestroy();
    }

}
