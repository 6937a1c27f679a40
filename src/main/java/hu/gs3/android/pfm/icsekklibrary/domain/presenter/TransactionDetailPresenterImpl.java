/*
 * Drives the transaction detail screen: it loads one transaction, saves edits to it and deletes it
 * through a TransactionRepository built from the context, and reports each result to the
 * TransactionDetailView. All three operations follow the same path: show a progress dialog, build
 * a request object, subscribe to the repository's Observable, and register that subscription with
 * addSubscription. Every callback path hides the dialog, so onNext followed by onCompleted hides
 * it twice. Errors are logged and shown through an ErrorResolver. Updates and removals raise a
 * shared flag that callers read through isModifyTransaction.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.TransactionDetailParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TransactionRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TransactionDetailPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TransactionDetailView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * Presenter to provide action on the  {@link TransactionDetailView} layer of the Transaction Detail.
 */
public class TransactionDetailPresenterImpl extends BasePresenter implements TransactionDetailPresenter {

    static final Logger logger = LoggerFactory.getLogger(TransactionDetailPresenterImpl.class);

    /**
     * Receives every progress, error and result callback from the three operations.
     */
    final TransactionDetailView view;
    private final TransactionRepository transactionRepository;
    /**
     * Starts false and is only ever set to true, so it records whether any update or remove
     * produced a result while this presenter existed.
     */
    boolean modifyTransaction = false;

    /**
     * Constructs a new {@code TransactionDetailPresenterImpl} instance.
     *
     * @param context    the application context
     * @param customerId customer id
     * @param view       the associated transaction detail view
     */
    public TransactionDetailPresenterImpl(final Context context, final String customerId, final TransactionDetailView view) {
        super(context, customerId);
        this.view = view;
        // The presenter builds its own repository here, so it cannot be swapped for another
        // TransactionRepository without changing this line.
        transactionRepository = new TransactionRepositoryImpl(context);
    }

    @Override
    public void initView() {
    }

    @Override
    public void getTransactionDetail(final TransactionDetailParameter parameters) {
        view.showProgressDialog(getContext().getString(R.string.transaction_detail_loading));

        // The detail lookup is keyed by transaction id, tenant code and categorization id, all
        // copied from the caller's parameter object.
        final TransactionDetailRequestData request = new TransactionDetailRequestData(
                parameters.getTransactionId(),
                parameters.getTenantCode(),
                parameters.getCategorizationId());

        addSubscription(transactionRepository.getTransactionDetail(
                getCustomerId(), request)
                .subscribe(new Subscriber<TransactionDetail>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Get transaction detail error: {}", e.getMessage());
                        // The view receives the raw throwable wrapped with the context, while the
                        // log records only its message and not the stack trace.
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(final TransactionDetail transactionDetail) {
                        // The loaded detail is handed to the view before the dialog is hidden.
                        view.setCurrentTransactionDetail(transactionDetail);
                        view.hideProgressDialog();
                    }
                }));
    }

    @Override
    public void updateTransaction(TransactionDetail transactionDetail) {
        view.showProgressDialog(getContext().getString(R.string.transaction_detail_update));

        final TransactionUpdateRequestData request = new TransactionUpdateRequestData();
        // The inner request type is created with request.new, so it is bound to this outer request
        // instance before being attached back to it.
        TransactionUpdateRequestData.MobileTransactionUpdateRequest mobileTransactionUpdateRequest =
                request.new MobileTransactionUpdateRequest();
        mobileTransactionUpdateRequest.setCategorizationId(transactionDetail.getCategorizationId());
        // getCategory() must return a non-null category, otherwise building the request throws
        // before any network call.
        mobileTransactionUpdateRequest.setCategoryId(transactionDetail.getCategory().getCategoryId());
        mobileTransactionUpdateRequest.setLastModified(transactionDetail.getLastModifyDate());
        // Only tag names are sent. For example, tags named "food" and "travel" become ["food",
        // "travel"], and an empty tag list sends an empty list.
        List<String> tagsList = new ArrayList<>();
        for (Tag tag : transactionDetail.getTagList()) {
            tagsList.add(tag.getName());
        }
        mobileTransactionUpdateRequest.setTags(tagsList);
        mobileTransactionUpdateRequest.setTenantCode(transactionDetail.getTenant());
        mobileTransactionUpdateRequest.setTransactionId(transactionDetail.getTransactionId());
        // The tag timestamp comes from the customer's shared store rather than from the
        // transaction, so it reflects the last tag sync.
        mobileTransactionUpdateRequest.setTagLastModified(
                CustomerDataStore.getInstance(getContext()).getTagsLastModifyDate());

        request.setMobileTransactionUpdateRequest(mobileTransactionUpdateRequest);

        addSubscription(transactionRepository.updateTransaction(
                getCustomerId(), request)
                .subscribe(new Subscriber<Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Transaction update error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(final Pair<Boolean, String> booleanStringPair) {
                        modifyTransaction = true;
                        view.hideProgressDialog();
                        // The Boolean in the pair is ignored; the String is taken as the new
                        // last-modified date and written into the same detail object the caller
                        // passed. Because of this, a later update sends the fresh timestamp.
                        transactionDetail.setLastModifyDate(booleanStringPair.second);
                        view.setCurrentTransactionDetail(transactionDetail);
                    }
                }));
    }

    @Override
    public void removeTransaction(TransactionDetail transactionDetail) {
        view.showProgressDialog(getContext().getString(R.string.transaction_detail_remove));

        final TransactionRemoveRequestData request = new TransactionRemoveRequestData();
        TransactionRemoveRequestData.MobileTransactionRemoveRequest mobileTransactionRemoveRequest =
                request.new MobileTransactionRemoveRequest();
        // Unlike an update, a removal carries only the categorization id, transaction id and
        // tenant code.
        mobileTransactionRemoveRequest.setCategorizationId(transactionDetail.getCategorizationId());
        mobileTransactionRemoveRequest.setTransactionId(transactionDetail.getTransactionId());
        mobileTransactionRemoveRequest.setTenantCode(transactionDetail.getTenant());

        request.setMobileTransactionRemoveRequest(mobileTransactionRemoveRequest);

        addSubscription(transactionRepository.removeTransaction(
                getCustomerId(), request)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.hideProgressDialog();
                        logger.error("Transaction remove error: {}", e.getMessage());
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(final Boolean removeDone) {
                        // The flag is raised for any emitted result, including false, so a failed
                        // removal still counts as a modification.
                        modifyTransaction = true;
                        view.hideProgressDialog();
                        // Unboxes the result: the screen closes only on true, and on false it
                        // stays open with the dialog hidden and no error shown.
                        if (removeDone) {
                            view.finishActivity();
                        }
                    }
                }));
    }

    @Override
    public boolean isModifyTransaction() {
        return modifyTransaction;
    }

}
