/*
 * Read-only partner list payload with the partners, a last-modify date string and a checksum
 * string, all exposed through getters only. Each PartnerModel extends BaseModel and adds an int
 * id, a partner name and an int category id.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.partner;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;

import java.util.List;

public class PartnerResponseData {

    private List<PartnerModel> partnerList;

    private String lastModifyDate;

    private String checksum;

    public List<PartnerModel> getPartnerList() {
        return partnerList;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Non-static inner class, so each PartnerModel requires an enclosing PartnerResponseData
     * instance.
     */
    public class PartnerModel extends BaseModel {

        private int id;

        private String partnerName;

        private int categoryId;

        public int getId() {
            return id;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public int getCategoryId() {
            return categoryId;
        }

    }

}
