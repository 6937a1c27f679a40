/*
 * Payload of a transaction update response: the tag list comes back as TagResponseData, and the
 * last-modified value is exposed exactly as the response delivers it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;

public class TransactionUpdateResponseData {
    private TagResponseData mobileTagListResponse;
    /**
     * Kept as a plain string; no date parsing happens in this class.
     */
    private String lastModified;

    public TagResponseData getMobileTagListResponse() {
        return mobileTagListResponse;
    }

    public String getLastModified() {
        return lastModified;
    }
}
