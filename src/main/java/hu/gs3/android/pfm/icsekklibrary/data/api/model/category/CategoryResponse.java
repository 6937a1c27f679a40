/*
 * Reply to a category list request; BaseResponse supplies shared fields and data the category
 * payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.category;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class CategoryResponse extends BaseResponse {
    private CategoryResponseData data;

    public CategoryResponseData getData() {
        return data;
    }
}
