/*
 * Extends Transaction with a last-modify date string and a manual flag, and makes clone public.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.transaction;

public class TransactionDetail extends Transaction implements Cloneable {

    private String lastModifyDate;
    private boolean manual;

    /**
     * Widens the protected clone to public so code outside the hierarchy can copy a detail;
     * callers must cast the result back to TransactionDetail.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }
}
