package hu.gs3.android.pfm.icsekklibrary.presentation.view.model;

import lecho.lib.hellocharts.model.SliceValue;

/**
 * Pie slice that remembers what it stands for, so a tap can open the level below it.
 */
public class AnalysisSliceValue extends SliceValue {

    private Integer categoryRootId;
    private Integer categoryId;
    private String categoryName;
    private String partnerName;

    /**
     * The legend text: the partner on the partner levels, the category otherwise.
     */
    public String getSliceLabel() {
        return partnerName != null ? partnerName : categoryName;
    }

    public Integer getCategoryRootId() {
        return categoryRootId;
    }

    public void setCategoryRootId(Integer categoryRootId) {
        this.categoryRootId = categoryRootId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
