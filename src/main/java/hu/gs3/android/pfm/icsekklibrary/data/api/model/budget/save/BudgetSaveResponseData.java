/*
 * Save reply payload exposing only the lastModified string through its getter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save;

public class BudgetSaveResponseData {
    private String lastModified;

    public String getLastModified() {
        return lastModified;
    }
}
