/*
 * Declares presenter calls that pick a category from a Partner and validate a ManualTransaction,
 * both returning nothing.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;

public interface ManualTransactionPresenter extends Presenter {

    void setCategoryByPartner(Partner partner);

    void validation(ManualTransaction manualTransaction);
}
