/*
 * Loads the customer's tenant status for a terms-and-conditions settings screen and sends the
 * user's accept or decline choice. initView fetches the status through a fresh entity-management
 * repository and passes it to view.setTenantStatus. acceptTermsAndConditions and
 * declineTermsAndConditions both route through acceptTermsAndCond, which posts the decision for
 * the entity-connect terms type and then calls the matching view callback. Each request shows a
 * progress dialog that every callback hides, and errors open an error dialog built by
 * ErrorResolver.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.data.repository.EntityManagementRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TermsAndConditionsRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TermsAndConditionsSettingsPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TermsAndConditionsSettingsView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class TermsAndConditionsSettingsPresenterImpl extends BasePresenter
        implements TermsAndConditionsSettingsPresenter {
    final static Logger logger = LoggerFactory.getLogger(TermsAndConditionsSettingsPresenterImpl.class);

    final TermsAndConditionsSettingsView view;

    public TermsAndConditionsSettingsPresenterImpl(Context context
            , String customerId
            , TermsAndConditionsSettingsView view) {
        super(context, customerId);
        this.view = view;
    }

    @Override
    public void initView() {
        view.showProgressDialog(getContext().getString(R.string.loading));

        // A new repository is built for each call instead of being stored in a field.
        addSubscription(
                new EntityManagementRepositoryImpl(getContext())
                        .getTenantStatus(getCustomerId())
                        .subscribe(new Subscriber<TenantStatus>() {
                            @Override
                            public void onCompleted() {
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgressDialog();
                                logger.error("Get tenants error: {}", e.getMessage());
                                view.showErrorDialog(new ErrorResolver(getContext(), e));
                            }

                            @Override
                            public void onNext(TenantStatus tenantStatus) {
                                // Hidden here as well as in onCompleted, so the status is shown
                                // without waiting for completion.
                                view.hideProgressDialog();
                                view.setTenantStatus(tenantStatus);
                            }
                        }));
    }

    @Override
    public void acceptTermsAndConditions() {
        acceptTermsAndCond(true);
    }

    @Override
    public void declineTermsAndConditions() {
        acceptTermsAndCond(false);
    }

    /**
     * The same flag is both sent to the server and used to pick the view callback on success.
     */
    private void acceptTermsAndCond(final boolean isAccepted) {
        view.showProgressDialog(getContext().getString(R.string.loading));

        addSubscription(
                new TermsAndConditionsRepositoryImpl(getContext())
                        .acceptTermsAndConditions(getCustomerId()
                                        , TermsAndConditionsType.ENTITY_CONNECT
                                        , isAccepted)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                                view.hideProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideProgressDialog();
                                logger.error("Terms and conditions error: {}", e.getMessage());
                                view.showErrorDialog(new ErrorResolver(getContext(), e));
                            }

                            @Override
                            public void onNext(Boolean resultAccepted) {
                                view.hideProgressDialog();
                                // Branches on the requested choice, not on the Boolean the server
                                // returned, which is ignored.
                                if (isAccepted) {
                                    view.acceptedTermsAndConditions();
                                } else {
                                    view.declinedTermsAndConditions();
                                }
                            }
                        }));
    }
}
