/*
 * Drives the budget list screen: it loads budgets for a date, saves new or changed budgets and
 * removes one. When any other budget gains or loses an amount, the expense root budget is adjusted
 * by the same amount. Each repository reply is a Pair whose first element is a string stored in
 * budgetLastModifyDate and sent back with the next write, so a load should come before the first
 * save or remove. Every call is an Rx subscription registered with the base class for cleanup on
 * onDestroy, and failures are shown through ErrorResolver.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.CategoryRootEnum;
import hu.gs3.android.pfm.icsekklibrary.data.repository.BudgetRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.BudgetRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.BudgetPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.BudgetListView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class BudgetPresenterImpl extends BasePresenter implements BudgetPresenter {

    private static final Logger logger = LoggerFactory.getLogger(BudgetPresenterImpl.class);

    private final BudgetRepository budgetRepository;
    /**
     * Null until the first successful load, save or remove. Each success overwrites it with the
     * first element of the repository's Pair.
     */
    String budgetLastModifyDate;
    final BudgetListView view;

    public BudgetPresenterImpl(Context context, BudgetListView view, String customerId) {
        super(context, customerId);

        this.view = view;
        this.budgetRepository = new BudgetRepositoryImpl(context);
    }

    @Override
    public void initView() {
        // Loads with the current date as yearMonth.
        getBudgetList(DateTime.now());
    }

    @Override
    public void getBudgetList(DateTime yearMonth) {
        view.showProgressDialog(getContext().getString(R.string.budget_loading));
        addSubscription(budgetRepository.getBudgets(getCustomerId(), yearMonth)
                .subscribe(new Subscriber<Pair<String, List<Budget>>>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Pair<String, List<Budget>> budgetData) {
                        view.hideProgressDialog();
                        // The list replaces the view's content, and the string is kept for the
                        // next write.
                        view.setBudgetList(budgetData.second);
                        budgetLastModifyDate = budgetData.first;
                    }
                }));
    }

    /**
     * Updates budgetList in place and sends only the budgets that changed to the repository.
     * Editing the expense root budget saves that budget alone. Otherwise the expense budget, if
     * present, is adjusted first and saved first. A new 5000 budget raises expense from 100000 to
     * 105000; a budget edited from 20000 to 30000 raises it to 110000.
     */
    @Override
    public void newOrModifyBudget(List<Budget> budgetList, Budget newOrModifyBudget) {
        List<Budget> budgetToSave = new ArrayList<>();

        // The create message is the default; both modify paths replace it.
        String loadingMessage = getContext().getString(R.string.budget_create_loading);
        if (newOrModifyBudget.getCategory().getCategoryId().equals(CategoryRootEnum.EXPENSE.getId())) {
            logger.debug("Modify only expense budget.");
            loadingMessage = getContext().getString(R.string.budget_modify);
            budgetToSave.add(newOrModifyBudget);
        } else {
            Budget expenseBudget = getExpenseBudget(budgetList);
            if (expenseBudget != null) {
                if (newOrModifyBudget.isNew()) {
                    expenseBudget.setAmount(expenseBudget.getAmount() + newOrModifyBudget.getAmount());
                } else {
                    for (Budget modifyElement : budgetList) {
                        if (modifyElement.getCategory().getCategoryId().equals(newOrModifyBudget.getCategory().getCategoryId())) {
                            // Adds the difference new minus old. The old amount is read from
                            // budgetList, so this must run before the list entry is replaced
                            // further down.
                            expenseBudget.setAmount(newOrModifyBudget.getAmount() - modifyElement.getAmount() + expenseBudget.getAmount());
                            break;
                        }
                    }
                }
                // indexOf finds the expense entry itself, so this writes the same object back to
                // its own position.
                budgetList.set(budgetList.indexOf(expenseBudget), expenseBudget);
                budgetToSave.add(expenseBudget);
            }

            if (newOrModifyBudget.isNew()) {
                logger.debug("Create new budget category id: {}", newOrModifyBudget.getCategory().getCategoryId());
                // A new budget starts with nothing spent.
                newOrModifyBudget.setSpentAmount(0L);
                budgetList.add(newOrModifyBudget);
                budgetToSave.add(newOrModifyBudget);
            } else {
                logger.debug("Modify budget category: {}", newOrModifyBudget.getCategory().getCategoryId());
                budgetToSave.add(newOrModifyBudget);
                // newOrModifyBudget must equal an entry of budgetList; if none matches, indexOf
                // returns -1 and set throws IndexOutOfBoundsException.
                budgetList.set(budgetList.indexOf(newOrModifyBudget), newOrModifyBudget);
                loadingMessage = getContext().getString(R.string.budget_modify);
            }
        }

        view.showProgressDialog(loadingMessage);

        // budgetLastModifyDate is sent as it stands, which is null if no call has succeeded yet.
        // The Boolean in the reply is not read.
        addSubscription(budgetRepository.createOrUpdateBudgetList(getCustomerId(), budgetToSave, budgetLastModifyDate)
                .subscribe(new Subscriber<Pair<String, Boolean>>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Pair<String, Boolean> createOrUpdateHash) {
                        view.hideProgressDialog();
                        budgetLastModifyDate = createOrUpdateHash.first;
                    }
                }));
    }

    /**
     * Removes by category id. The local list and the expense budget change only after the
     * repository reports success; for example, removing a 30000 budget takes expense from 110000
     * to 80000.
     */
    @Override
    public void removeBudget(final List<Budget> budgetList, final Budget budget) {
        view.showProgressDialog(getContext().getString(R.string.budget_remove_loading));

        addSubscription(budgetRepository.removeBudget(getCustomerId(), budget.getCategory().getCategoryId(), budgetLastModifyDate)
                .subscribe(new Subscriber<Pair<String, Boolean>>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Pair<String, Boolean> response) {
                        //remove the removed budget's amount from the expense budget
                        Budget expenseBudget = getExpenseBudget(budgetList);
                        if (expenseBudget != null) {
                            expenseBudget.setAmount(expenseBudget.getAmount() - budget.getAmount());
                        }

                        budgetLastModifyDate = response.first;
                        // remove relies on Budget.equals to find the entry, and the view is then
                        // given the shorter list.
                        budgetList.remove(budget);
                        view.setBudgetList(budgetList);
                    }
                }));
    }

    /**
     * Returns the first entry whose category id equals the expense root id, or null if the list
     * has none. Callers then skip the expense adjustment.
     */
    final Budget getExpenseBudget(List<Budget> budgetList) {
        for (Budget budget : budgetList) {
            if (budget.getCategory().getCategoryId().equals(CategoryRootEnum.EXPENSE.getId())) {
                return budget;
            }
        }
        return null;
    }
}
