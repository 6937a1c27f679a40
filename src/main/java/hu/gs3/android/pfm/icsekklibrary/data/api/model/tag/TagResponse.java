/*
 * Tag list response that adds a read-only TagResponseData payload to BaseResponse.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.tag;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class TagResponse extends BaseResponse {

    private TagResponseData data;

    public TagResponseData getData() {
        return data;
    }

}
