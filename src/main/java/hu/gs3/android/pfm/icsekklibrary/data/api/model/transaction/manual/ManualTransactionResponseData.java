/*
 * Manual-transaction reply payload whose only content is a tag list, read from the key
 * mobileTagListResponse.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;

public class ManualTransactionResponseData {
    private TagResponseData mobileTagListResponse;

    public TagResponseData getMobileTagListResponse() {
        return mobileTagListResponse;
    }
}
