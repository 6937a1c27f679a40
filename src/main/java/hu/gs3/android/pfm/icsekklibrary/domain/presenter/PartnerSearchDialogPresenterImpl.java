/*
 * Fetches the customer's partners as soon as the partner search dialog initialises and passes each
 * emitted list to the view. The list is loaded once per initView call through the private
 * getPartners, with the subscription handed to addSubscription; no searching or filtering happens
 * in this presenter.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.repository.PartnerRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.PartnerRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.PartnerSearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.PartnerSearchDialogView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * PartnerSearchDialogView-at implementáló presenter
 */

public class PartnerSearchDialogPresenterImpl extends BasePresenter
        implements PartnerSearchDialogPresenter {

    final static Logger logger = LoggerFactory.getLogger(PartnerSearchDialogPresenterImpl.class);

    final PartnerSearchDialogView view;
    private final PartnerRepository partnerRepository;

    public PartnerSearchDialogPresenterImpl(Context context, String customerId, PartnerSearchDialogView view) {
        super(context, customerId);
        this.view = view;
        partnerRepository = new PartnerRepositoryImpl(context);
    }

    @Override
    public void initView() {
        getPartners();
    }

    /**
     * Ügyfél partnerei
     */
    private void getPartners () {
        addSubscription(partnerRepository.getPartners(getCustomerId())
                .subscribe(new Subscriber<List<Partner>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged with their message; the view gets no call, and no
                        // error dialog is shown from here.
                        logger.error("Get partners error: {}", e.getMessage());
                    }

                    @Override
                    public void onNext(List<Partner> partners) {
                        // Each emitted list is handed over whole, empty lists included.
                        view.setPartnerItems(partners);
                    }
                })
        );
    }
}
