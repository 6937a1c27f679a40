/*
 * Reformats an EditText as a whole-number currency amount while the user types. Each edit is
 * reduced to its digits, parsed to a long and rewritten with space-grouped digits plus the
 * currency suffix, and the digit string is kept as the view's tag. An optional listener is told
 * after each handled edit.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CurrencyTextWatcher implements TextWatcher {
    private final String currency;
    private final EditText editText;
    private boolean isAmountBold = false;
    /**
     * Set while this watcher rewrites the text. The nested afterTextChanged call that the rewrite
     * triggers sees the flag, resets it and returns without reformatting again.
     */
    private boolean ignoreIteration;
    private String formattedText;
    private CurrencyTextWatcherListener listener;

    public CurrencyTextWatcher(EditText editText, String currency) {
        this.editText = editText;
        this.currency = currency;
    }

    public CurrencyTextWatcher(EditText editText, String currency, boolean isAmountBold) {
        this.editText = editText;
        this.currency = currency;
        this.isAmountBold = isAmountBold;
    }

    public CurrencyTextWatcher(EditText editText, String currency, boolean isAmountBold, CurrencyTextWatcherListener listener) {
        this.editText = editText;
        this.currency = currency;
        this.isAmountBold = isAmountBold;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!ignoreIteration) {
            ignoreIteration = true;
            formattedText = editable.toString();
            // Also strips the grouping spaces and suffix letters left by the previous rewrite.
            // Minus signs and decimal points are removed too, so only whole non-negative amounts
            // survive.
            formattedText = formattedText.replaceAll("[^0-9]", "");

            if (!formattedText.isEmpty()) {
                long amount;
                // Drops trailing digits that would not fit into a long.
                while (true) {
                    try {
                        amount = Long.parseLong(formattedText);
                        break;
                    } catch (NumberFormatException e) {
                        // Example: twenty nines exceed Long.MAX_VALUE. One trim leaves nineteen
                        // nines, which is still too large, and a second trim leaves eighteen
                        // nines, which parse.
                        formattedText = formattedText.substring(0, formattedText.length() - 1);
                    }
                }
                editText.setText(CurrencyFormatter.format(amount, currency, isAmountBold));
                // Places the cursor before the space and currency suffix. For "Ft", 1234 becomes
                // "1 234 Ft" with length 8, so the selection is 8 - 2 - 1 = 5.
                editText.setSelection(editText.length() - currency.length() - 1);
                editText.setTag(formattedText);
            } else {
                editText.setTag(null);
                editText.setText(null);
            }
            if (listener != null) {
                listener.currencyTextWatcherChangeText(editText);
            }
        } else {
            ignoreIteration = false;
        }
    }

    public interface CurrencyTextWatcherListener {

        /**
         * Called after the text of the watched {@link EditText} view has been reformatted.
         *
         * @param editText - the watched view.
         */
        void currencyTextWatcherChangeText(EditText editText);
    }
}
