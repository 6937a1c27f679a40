/*
 * Loads the customer's categories from a CategoryRepository and hands them to the selector dialog
 * view. initView starts a load with refresh set to false, and getCategories can be called again
 * with true; the flag goes to the repository unchanged. Each load's subscription is passed to
 * addSubscription, and each emitted list is given to the view through setCategories.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.repository.CategoryRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.CategoryRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.CategorySelectorDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.CategorySelectorDialogView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * Category selector dialog view-ot implementáló presenter implementáció.
 */

public class CategorySelectorDialogPresenterImpl extends BasePresenter
        implements CategorySelectorDialogPresenter {

    final static Logger logger = LoggerFactory.getLogger(CategorySelectorDialogPresenterImpl.class);

    final CategorySelectorDialogView view;
    private final CategoryRepository categoryRepository;

    public CategorySelectorDialogPresenterImpl(Context context, String customerId,
                                               CategorySelectorDialogView view) {
        super(context, customerId);
        this.view = view;
        // Built from getContext() rather than the constructor argument, so it uses the context the
        // base presenter holds after the super call.
        categoryRepository = new CategoryRepositoryImpl(getContext());
    }

    @Override
    public void initView() {
        getCategories(false);
    }

    /**
     * Kategoriak beolvasasa
     */
    @Override
    public void getCategories(boolean refresh) {
        addSubscription(categoryRepository.getCategories(getCustomerId(), refresh)
                .subscribe(new Subscriber<List<Category>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only reach the log: first the message, then one entry per stack
                        // frame with file name, method name and line number. The view gets no call
                        // on error.
                        logger.error("Get category list error: {}", e.getMessage());
                        for (StackTraceElement element : e.getStackTrace()) {
                            logger.error("Stack trace: {}, {}, {}",
                                    element.getFileName(), element.getMethodName(), element.getLineNumber());
                        }
                    }

                    @Override
                    public void onNext(List<Category> categories) {
                        // Called once for each list the repository emits; an empty list is passed
                        // on as it is.
                        view.setCategories(categories);
                    }
                })
        );
    }
}
