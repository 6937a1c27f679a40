/*
 * Category reference row that ORMLite reads and writes. It also has a name-only form for lists
 * that show or compare categories by their text.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.category;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Category row of pfm.db. The display name is not stored: it is set from langHu or langEn when the
 * list is read, and two categories are equal when their names are.
 */
@DatabaseTable
public class Category {

    /**
     * Primary key of the table; the name-only constructor leaves it null.
     */
    @DatabaseField(id = true)
    private Integer categoryId;
    @DatabaseField
    private boolean income;
    @DatabaseField
    private String color;
    @DatabaseField
    private String langHu;
    @DatabaseField
    private String langEn;

    /**
     * Not a database field, so ORMLite neither stores nor loads it; it stays null until
     * setCategoryName is called.
     */
    private String categoryName;

    public Category() {
    }

    public Category(int categoryId, boolean income, String color, String langHu, String langEn) {
        this.categoryId = categoryId;
        this.income = income;
        this.color = color;
        this.langHu = langHu;
        this.langEn = langEn;
    }

    /**
     * Builds a category that has only a name, which is enough for equality. That matters wherever
     * a list looks a category up with indexOf, as AbstractCacheUpdater does.
     */
    public Category(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public boolean isIncome() {
        return income;
    }

    public String getColor() {
        return color;
    }

    public String getLangHu() {
        return langHu;
    }

    public String getLangEn() {
        return langEn;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public boolean equals(Object o) {
        // This name is turned into text first, so a null name is compared as the word "null"
        // against the other category's name as it stands. Id, colour and language fields play no
        // part.
        return o instanceof Category && String.valueOf(categoryName).equals(((Category) o).categoryName);
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so equal categories share a hash.
        return String.valueOf(categoryName).hashCode();
    }

    @Override
    public String toString() {
        // Returns null for a category whose name was never set.
        return categoryName;
    }
}
