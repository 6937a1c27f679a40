/*
 * Partner reference row that ORMLite reads and writes. It also has a name-only form used for
 * comparison and display.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.partner;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Partner row of pfm.db; two partners are equal when their names are.
 */
@DatabaseTable
public class Partner {

    /**
     * Primary key; null for a partner built from a name alone.
     */
    @DatabaseField(id = true)
    private Integer partnerId;
    @DatabaseField
    private String partnerName;
    /**
     * Category id given when the row is built with the three-argument constructor.
     */
    @DatabaseField
    private Integer categoryId;

    public Partner() {
    }

    public Partner(int partnerId, String partnerName, int categoryId) {
        this.partnerId = partnerId;
        this.partnerName = partnerName;
        this.categoryId = categoryId;
    }

    /**
     * Creates a partner from a name only, with no id and no category.
     */
    public Partner(String partnerName) {
        this.partnerName = partnerName;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    @Override
    public boolean equals(Object o) {
        // A null name on this side is compared as the word "null"; ids and category are ignored.
        return o instanceof Partner && String.valueOf(partnerName).equals(((Partner) o).partnerName);
    }

    @Override
    public int hashCode() {
        return String.valueOf(partnerName).hashCode();
    }

    @Override
    public String toString() {
        // Returns null for an unnamed partner.
        return partnerName;
    }
}
