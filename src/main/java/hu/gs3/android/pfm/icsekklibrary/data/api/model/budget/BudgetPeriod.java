package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget;

/**
 * The budget period sent with a save or remove. Budgets are monthly and the request names no
 * other period, so it goes out empty and the server applies the current month.
 */
public class BudgetPeriod {
}
