/*
 * A single shared entry point that opens the library's screens from a host activity. Each start
 * method first checks the customer id and the language code, throwing IllegalArgumentException
 * before any Intent exists. It then wraps the arguments in a screen-specific parameter object,
 * attaches that object under the screen's own extra key and starts the activity from the caller.
 * Only the past-paid screen takes more than these two values.
 */
package hu.gs3.android.pfm.icsekklibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.AnalysisParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.BudgetParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.ManualTransactionParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.PastPaidParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.AnalysisActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.BudgetActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.ManualTransactionActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.PastPaidActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.SettingsActivity;

/**
 * This class can be used to start library activities.
 */
public class ActivityStarter {

    /**
     * Created lazily by the first getInstance call; the synchronized method keeps concurrent first
     * calls from making two instances.
     */
    private static ActivityStarter instance = null;

    /**
     * Returns an instance of the {@link ActivityStarter}.
     */
    public static synchronized ActivityStarter getInstance() {
        if (instance == null) {
            instance = new ActivityStarter();
        }

        return instance;
    }

    private ActivityStarter() {
    }

    /**
     * Starts the {@link AnalysisActivity} activity.
     */
    public void startAnalysisActivity(Activity activity, String customerId, String langCode) {
        checkCustomerIdParameter(customerId);
        checkLangCode(langCode);

        Intent intent = new Intent(activity, AnalysisActivity.class);
        // Each screen has its own extra key here; no two start methods share one.
        intent.putExtra("analysis_param", new AnalysisParameter(customerId, langCode));

        activity.startActivity(intent);
    }

    /**
     * Starts the {@link BudgetActivity} activity.
     */
    public void startBudgetActivity(Activity activity, String customerId, String langCode) {
        checkCustomerIdParameter(customerId);
        checkLangCode(langCode);

        Intent intent = new Intent(activity, BudgetActivity.class);
        intent.putExtra("budget_param", new BudgetParameter(customerId, langCode));

        activity.startActivity(intent);
    }

    /**
     * Starts the {@link ManualTransactionActivity} activity.
     */
    public void startManualTransactionActivity(Activity activity, String customerId, String langCode) {
        checkCustomerIdParameter(customerId);
        checkLangCode(langCode);

        Intent intent = new Intent(activity, ManualTransactionActivity.class);
        intent.putExtra("manual_transaction_param", new ManualTransactionParameter(customerId, langCode));

        activity.startActivity(intent);
    }

    /**
     * Starts the {@link PastPaidActivity} activity.
     * @param autoSyncTransactions Automatic transaction synchronization
     */
    public void startPastPaidActivity(Activity activity, String customerId, String langCode,
                                      String accountId, int autoSyncTransactions) {
        // accountId is not checked and may be null or empty; only customerId and langCode are
        // validated.
        checkCustomerIdParameter(customerId);
        checkLangCode(langCode);

        Intent intent = new Intent(activity, PastPaidActivity.class);
        // The constructor takes autoSyncTransactions before accountId, the reverse of this
        // method's parameter order, so keep the two in that order when editing this call.
        intent.putExtra("past_paid_param", new PastPaidParameter(customerId, langCode,
                autoSyncTransactions, accountId));

        activity.startActivity(intent);
    }

    /**
     * Starts the {@link SettingsActivity} activity.
     */
    public void startSettingsActivity(Activity activity, String customerId, String langCode) {
        checkCustomerIdParameter(customerId);
        checkLangCode(langCode);

        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra("settings_param", new SettingsParameter(customerId, langCode));

        activity.startActivity(intent);
    }

    private void checkCustomerIdParameter(String customerId) {
        // Rejects only null and zero length; a whitespace-only id such as " " has length 1 and
        // passes.
        if(customerId == null || customerId.length() <= 0) {
            throw new IllegalArgumentException("The customer id parameter is required!");
        }
    }

    private void checkLangCode(String langCode) {
        // TextUtils.isEmpty is true for null or zero length, the same rule as the customer-id
        // check, so " " passes here too.
        if(TextUtils.isEmpty(langCode)) {
            throw new IllegalArgumentException("The language code parameter is required!");
        }
    }
}
