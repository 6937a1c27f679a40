/*
 * Backs the manual transaction form: it fills in the current date, looks up a category from a
 * chosen partner, checks the entered fields and, if all pass, submits the transaction. validation
 * is the entry point for submitting and calls the private createManualTransaction only when no
 * check failed, so an invalid form never reaches the repository. Results and errors go back to the
 * view as field errors, toasts, error dialogs or by finishing the activity.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.repository.CategoryRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.CategoryRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.ManualTransactionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.ManualTransactionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * Manual transaction view-t implementáló presenter implementáció
 */

public class ManualTransactionPresenterImpl extends BasePresenter
        implements ManualTransactionPresenter {

    final static Logger logger = LoggerFactory.getLogger(ManualTransactionPresenterImpl.class);

    final ManualTransactionView view;
    private final CategoryRepository categoryRepository;

    public ManualTransactionPresenterImpl(Context context, String customerId,
                                          ManualTransactionView view) {
        super(context, customerId);
        this.view = view;
        categoryRepository = new CategoryRepositoryImpl(context);
    }

    @Override
    public void initView() {
        // The date comes from the device clock at the moment the view is initialised, formatted by
        // DateFormatter.
        view.setTransactionDate(DateFormatter.format(new Date()));
    }

    /**
     * Kategória beállítása a partner kategória azonosítója alapján
     *
     * @param partner a kiválasztott partner
     */
    @Override
    public void setCategoryByPartner(Partner partner) {
        // partner is dereferenced before any request, so it must not be null. The fetched category
        // is passed to the view in onNext.
        addSubscription(categoryRepository.getCategoryById(getCustomerId(), partner.getCategoryId())
                .subscribe(new Subscriber<Category>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("Get category by id error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Category category) {
                        view.setCategory(category);
                    }
                })
        );
    }

    /**
     * Mezők ellenőrzése; hibátlan adatok esetén a tranzakció létrehozása
     *
     * @param manualTransaction az ellenőrizendő tranzakció
     */
    @Override
    public void validation(ManualTransaction manualTransaction) {
        // Every check runs even after one fails, so all bad fields are flagged together; for
        // example, an amount of 0 with no partner marks both the amount and partner fields and
        // submits nothing.
        boolean isValid = true;

        // A null transaction is ignored: no field errors are shown and no request is made.
        if (manualTransaction != null) {
            // getAmount may return null, hence the null test first; zero and negative amounts are
            // rejected.
            if (manualTransaction.getAmount() == null || manualTransaction.getAmount() <= 0) {
                view.showAmountErrorField();
                isValid = false;
            }

            // A partner object with a null or empty name counts as missing, the same as no partner
            // at all.
            if (manualTransaction.getPartner() == null
                    || TextUtils.isEmpty(manualTransaction.getPartner().getPartnerName())) {
                view.showPartnerErrorField();
                isValid = false;
            }

            if (manualTransaction.getCategory() == null) {
                // Only the category field gets a message, read from resources; the other two error
                // calls take no text.
                String errorMessage = getContext().getString(R.string.field_required);
                view.showCategoryErrorField(errorMessage);
                isValid = false;
            }

            if (isValid) {
                createManualTransaction(manualTransaction);
            }
        }
    }

    /**
     * Manuális tranzakció véglegesítése
     *
     * @param manualTransaction a létrehozandó tranzakció
     */
    private void createManualTransaction(ManualTransaction manualTransaction) {

        view.showProgressDialog(getContext().getString(R.string.manual_transaction_create_progress));
        // A new repository is created on each submit, unlike the category repository, which is
        // kept as a field.
        TransactionRepositoryImpl manualTransactionRepository = new TransactionRepositoryImpl(getContext());
        addSubscription(manualTransactionRepository.createManualTransaction(getCustomerId(), manualTransaction)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Create manual transaction error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Boolean success) {
                        view.hideProgressDialog();
                        // false leaves the form open and shows the category error toast; only true
                        // shows the ready toast and finishes the activity.
                        if (success) {
                            view.showToast(getContext().getString(R.string.manual_transaction_submit_ready));
                            view.finishActivity();
                        } else {
                            view.showToast(getContext().getString(R.string.manual_transaction_category_error));
                        }
                    }
                })
        );
    }
}
