/*
 * Category list reply payload: a list of categories plus lastModifyDate and checksum strings, all
 * read through getters after Gson fills the fields.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.category;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;

import java.util.List;
import java.util.Map;

public class CategoryResponseData {
    private List<CategoryModel> categoryList;
    private String lastModifyDate;
    private String checksum;

    public List<CategoryModel> getCategoryList() {
        return categoryList;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Each category has an id, an income flag, a colour string and a string-to-string text map,
     * and also inherits the BaseModel fields.
     */
    public class CategoryModel extends BaseModel {
        private int id;
        private boolean income;
        private String color;
        private Map<String, String> text;

        public int getId() {
            return id;
        }

        public boolean isIncome() {
            return income;
        }

        public String getColor() {
            return color;
        }

        public Map<String, String> getText() {
            return text;
        }
    }
}
