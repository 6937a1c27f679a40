/*
 * Response type that adds a data payload to BaseResponse; it has a getter but no setter, and
 * nothing in this class assigns the field.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class EntityManagementListResponse extends BaseResponse {

    private EntityManagementListResponseData data;

    public EntityManagementListResponseData getData() {
        return data;
    }

}
