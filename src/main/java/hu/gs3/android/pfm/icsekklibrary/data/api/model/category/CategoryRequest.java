/*
 * Wrapper for a category list request; data holds the CategoryRequestData payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.category;

public class CategoryRequest {
    private CategoryRequestData data;

    public CategoryRequestData getData() {
        return data;
    }

    public void setData(CategoryRequestData data) {
        this.data = data;
    }
}
