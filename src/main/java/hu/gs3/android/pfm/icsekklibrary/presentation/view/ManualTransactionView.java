/*
 * View contract for a manual transaction form with error markers for category, amount and partner,
 * of which only category takes a message. It also sets the date text and category, shows a toast
 * or date picker, and finishes.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

public interface ManualTransactionView extends BaseView {

    void showCategoryErrorField(String errorMessage);

    void showAmountErrorField();

    void showPartnerErrorField();

    void setTransactionDate(String date);

    void showToast(String message);

    void finishActivity();

    void showDatePicker();

    void setCategory(Category category);
}
