package hu.gs3.android.pfm.icsekklibrary.data.api.model.base;

/**
 * Envelope of every server reply; false when the key is missing.
 */
public class BaseResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
