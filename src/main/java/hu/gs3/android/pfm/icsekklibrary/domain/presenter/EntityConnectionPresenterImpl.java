/*
 * Drives the entity connection screens: it reads the customer's tenant status, sends
 * terms-and-conditions acceptance, and connects or disconnects a tenant through two repositories.
 * The constructor registers this presenter with the list, pending and disconnect sub-views, and
 * initTenantStatus caches the status that getTenantStatus later returns. Each remote call has the
 * same shape: show a progress dialog with its own message, subscribe, hide the dialog on value,
 * completion or error, and on error log the message and show an error dialog built by
 * ErrorResolver. Results go to a caller's listener, to the list view, or to a fragment change.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.data.repository.EntityManagementRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TermsAndConditionsRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.EntityManagementRepository;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TermsAndConditionsRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.EntityConnectionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.EntityConnectionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionListFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * EntityConnectionView-at implementáló Presenter implementáció
 */
public class EntityConnectionPresenterImpl extends BasePresenter implements EntityConnectionPresenter {

    final static Logger logger = LoggerFactory.getLogger(EntityConnectionPresenterImpl.class);

    final EntityConnectionView view;
    final EntityConnectionView.ConnectionListView connectionListView;
    private final EntityConnectionView.ConnectionPendingView connectionPendingView;
    private final EntityConnectionView.ConnectionDisconnectView connectionDisconnectView;
    private final EntityManagementRepository entityManagementRepository;
    private final TermsAndConditionsRepository termsAndConditionsRepository;
    /**
     * Last status delivered by initTenantStatus; null until the first successful load, and
     * overwritten by each later one.
     */
    TenantStatus tenantStatus;

    public EntityConnectionPresenterImpl(Context context, String customerId, EntityConnectionView view, EntityConnectionView.ConnectionListView connectionListView, EntityConnectionView.ConnectionPendingView connectionPendingView, EntityConnectionView.ConnectionDisconnectView connectionDisconnectView) {
        super(context, customerId);
        this.view = view;
        this.connectionListView = connectionListView;
        this.connectionPendingView = connectionPendingView;
        this.connectionDisconnectView = connectionDisconnectView;
        this.entityManagementRepository = new EntityManagementRepositoryImpl(context);
        this.termsAndConditionsRepository = new TermsAndConditionsRepositoryImpl(context);
        // The pending and disconnect sub-views are used only here, to receive this presenter; the
        // list view also receives the tenant status later.
        this.connectionListView.setPresenter(this);
        this.connectionPendingView.setPresenter(this);
        this.connectionDisconnectView.setPresenter(this);
    }

    /**
     * Nothing is set up here; loading starts only when initTenantStatus is called.
     */
    @Override
    public void initView() {
    }

    /**
     * Lekérdezi a tenant állapotot, és átadja a kapcsolat lista view-nak.
     */
    @Override
    public void initTenantStatus() {
        view.showProgressDialog(getContext().getString(R.string.entity_management_loading));
        // The dialog is shown before subscribing, so it is already up when any of the callbacks
        // hides it.
        addSubscription(entityManagementRepository.getTenantStatus(getCustomerId())
                .subscribe(new Subscriber<TenantStatus>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so the dialog is hidden
                        // here as well; the cached tenantStatus keeps its previous value.
                        view.hideProgressDialog();
                        logger.error("Get tenants error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(TenantStatus tenantStatus) {
                        // Qualified with the outer class because the parameter shadows the field.
                        // The cache is set before the list view is updated, so getTenantStatus
                        // already returns the new value while setTenantStatus runs.
                        EntityConnectionPresenterImpl.this.tenantStatus = tenantStatus;
                        view.hideProgressDialog();
                        connectionListView.setTenantStatus(tenantStatus);
                    }
                })
        );
    }

    @Override
    public TenantStatus getTenantStatus() {
        return this.tenantStatus;
    }

    /**
     * Felhasználói szabályzat elfogadásának elküldése a központi rendszer számára.
     *
     * @param type azonosítja a szabályzatot, melyet elfogadott az ügyfél
     * @param listener visszatérést váró callback
     */
    @Override
    public void acceptTermsAndConditions(final TermsAndConditionsType type, final AcceptTermsAndConditionsListener listener) {
        view.showProgressDialog(getContext().getString(R.string.entity_management_prepare_connect));
        // The third argument is fixed at true for every call; the caller chooses only the terms
        // type.
        addSubscription(termsAndConditionsRepository.acceptTermsAndConditions(
                getCustomerId(), type, true)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Accept terms and conditions error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.hideProgressDialog();
                        // The listener gets the repository's Boolean as it is; on error it is
                        // never called, and the error dialog is shown instead.
                        listener.onResult(aBoolean);
                    }
                })
        );
    }

    /**
     * Tenant csatlakoztatási kérés elküldése a központi rendszernek
     *
     * @param tenant   a csatlakoztatandó tenant
     * @param listener a válasz szövegét kapó callback
     */
    @Override
    public void connectTenant(TenantEnum tenant, final ConnectTenantListener listener) {
        view.showProgressDialog(getContext().getString(R.string.entity_management_connect_process));
        addSubscription(entityManagementRepository.connectTenant(getCustomerId(), tenant)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Tenant connection error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(String statusText) {
                        view.hideProgressDialog();
                        // The status text goes straight to the listener; the presenter neither
                        // reads nor stores it.
                        listener.onResult(statusText);
                    }
                })
        );
    }

    /**
     * Tenant kapcsolat bontása, siker esetén visszatérés a kapcsolat listához
     *
     * @param tenant a lecsatlakoztatandó tenant
     */
    @Override
    public void disconnectTenant(TenantEnum tenant) {
        // Shows the same progress message string as connectTenant.
        view.showProgressDialog(getContext().getString(R.string.entity_management_connect_process));
        addSubscription(entityManagementRepository.disconnectTenant(getCustomerId(), tenant)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Tenant disconnection error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Boolean success) {
                        view.hideProgressDialog();
                        // The emitted Boolean is not inspected: any value switches back to the
                        // connection list fragment, with null as the second argument.
                        view.changeFragment(EntityConnectionListFragment.FRAGMENT_TAG, null);
                    }
                })
        );
    }
}
