/*
 * Fragment base that meets the view contract by forwarding progress-dialog calls to an optional
 * host view of type V, which is supplied through setActivityView. Until that view is set, or after
 * it is set back to null, showing and hiding progress does nothing. Calling finish closes the
 * hosting activity.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base;

import android.support.v4.app.Fragment;

import hu.gs3.android.pfm.icsekklibrary.presentation.view.BaseView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

public abstract class BaseFragment<V extends BaseView> extends Fragment implements BaseView {
    private V activityView;

    @Override
    public void showProgressDialog(String messageId) {
        if (activityView != null) activityView.showProgressDialog(messageId);
    }

    @Override
    public void hideProgressDialog() {
        if (activityView != null) activityView.hideProgressDialog();
    }

    @Override
    public void finish() {
        // Needs an attached fragment, since getActivity() returns null before attach and after
        // detach.
        getActivity().finish();
    }

    @Override
    public void showErrorDialog(ErrorResolver errorResolver) {
        throw new RuntimeException("Not implmented yet!");
    }

    @Override
    public void showErrorDialog(int title, int message) {
        throw new RuntimeException("Not implmented yet!");
    }

    public V getActivityView() {
        return activityView;
    }

    public void setActivityView(V activityView) {
        this.activityView = activityView;
    }
}
