/*
 * Main connection view that switches fragments by tag, with nested view contracts for the
 * disconnect, list and pending states. Each nested view is generic over its presenter type and
 * receives the presenter through a setter after creation. Only the list view also receives a
 * TenantStatus.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;

public interface EntityConnectionView extends BaseView {

    void changeFragment(String fragmentTag, Object bundle);

    interface ConnectionDisconnectView<P extends Presenter> extends BaseView {

        void setPresenter(P presenter);

    }

    interface ConnectionListView<P extends Presenter> extends BaseView {

        void setTenantStatus(TenantStatus tenantStatus);

        void setPresenter(P presenter);

    }

    interface ConnectionPendingView<P extends Presenter> extends BaseView {

        void setPresenter(P presenter);

    }

}
