/*
 * Feeds a category picker dialog. On initView it asks the repository for the customer's
 * categories, passing the income flag and the id array given at construction, and hands the
 * returned list to the view. No progress indicator is shown. A failure is only logged and the view
 * is not told of it. The subscription is registered with the base class, so onDestroy cancels it.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.repository.CategoryRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.CategoryRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.CategorySearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.CategorySearchDialogView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class CategorySearchDialogPresenterImpl extends BasePresenter implements CategorySearchDialogPresenter {

    final private boolean isIncome;
    /**
     * Stored as given and passed to the repository with each request; this class makes no copy, so
     * later changes by the caller are visible here.
     */
    private final int[] categoryIdIgnoreArray;
    final CategorySearchDialogView view;

    private final CategoryRepository categoryRepository;

    static final Logger logger = LoggerFactory.getLogger(CategorySearchDialogPresenterImpl.class);

    public CategorySearchDialogPresenterImpl(Context context, String customerId, boolean isIncome, int[] categoryIdIgnoreArray, CategorySearchDialogView view) {
        super(context, customerId);

        this.isIncome = isIncome;
        this.categoryIdIgnoreArray = categoryIdIgnoreArray;
        this.view = view;
        this.categoryRepository = new CategoryRepositoryImpl(context);
    }

    @Override
    public void initView() {
        getCategories();
    }

    private void getCategories() {
        // onCompleted does nothing because this presenter shows no loading state that would need
        // clearing.
        addSubscription(categoryRepository.getCategories(getCustomerId(), isIncome, categoryIdIgnoreArray)
                .subscribe(new Subscriber<List<Category>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("Get categories error: {}", e.getMessage());
                    }

                    @Override
                    public void onNext(List<Category> categoryList) {
                        view.setCategoryItem(categoryList);
                    }
                }));
    }
}
