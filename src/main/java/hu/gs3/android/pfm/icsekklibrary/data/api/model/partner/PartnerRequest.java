/*
 * Wrapper that puts a PartnerRequestData payload under data; the field is null until setData
 * assigns it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.partner;

public class PartnerRequest {

    private PartnerRequestData data;

    public PartnerRequestData getData() {
        return data;
    }

    public void setData(PartnerRequestData data) {
        this.data = data;
    }

}
