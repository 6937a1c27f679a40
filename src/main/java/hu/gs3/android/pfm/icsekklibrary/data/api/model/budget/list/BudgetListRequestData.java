package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the budgets of the period that contains the given day, e.g. ("2019-03-15T...", "MONTH",
 * 1) for March.
 */
public class BudgetListRequestData {
    @SerializedName("MobileBudgetListRequest")
    private final MobileBudgetListRequest mobileBudgetListRequest = new MobileBudgetListRequest();

    public BudgetListRequestData(String date, String periodType, int periodLength) {
        mobileBudgetListRequest.date = date;
        mobileBudgetListRequest.periodType = periodType;
        mobileBudgetListRequest.periodLength = periodLength;
    }

    static class MobileBudgetListRequest {
        @SerializedName("Date")
        String date;
        @SerializedName("PeriodType")
        String periodType;
        @SerializedName("PeriodLength")
        int periodLength;
    }
}
