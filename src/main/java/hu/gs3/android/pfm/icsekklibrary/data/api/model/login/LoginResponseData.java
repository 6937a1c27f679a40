/*
 * Login result payload with three boolean flags, one each for categories, partners and tags, plus
 * an array of tenant strings.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.login;

public class LoginResponseData {

    private boolean updateCategories;

    private boolean updatePartners;

    private boolean updateTags;

    /**
     * The getter and setter hand the same array reference in and out, so changes to the returned
     * array also change this object.
     */
    private String[] tenants;

    public boolean isUpdateCategories() {
        return updateCategories;
    }

    public void setUpdateCategories(boolean updateCategories) {
        this.updateCategories = updateCategories;
    }

    public boolean isUpdatePartners() {
        return updatePartners;
    }

    public void setUpdatePartners(boolean updatePartners) {
        this.updatePartners = updatePartners;
    }

    public boolean isUpdateTags() {
        return updateTags;
    }

    public void setUpdateTags(boolean updateTags) {
        this.updateTags = updateTags;
    }

    public String[] getTenants() {
        return tenants;
    }

    public void setTenants(String[] tenants) {
        this.tenants = tenants;
    }

}
