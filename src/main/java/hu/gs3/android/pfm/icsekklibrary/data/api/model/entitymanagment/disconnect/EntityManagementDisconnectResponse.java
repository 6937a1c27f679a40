/*
 * Reply to an entity disconnect call; BaseResponse supplies shared fields and data holds the
 * disconnect result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class EntityManagementDisconnectResponse extends BaseResponse {

    private EntityManagementDisconnectResponseData data;

    public EntityManagementDisconnectResponseData getData() {
        return data;
    }
}
