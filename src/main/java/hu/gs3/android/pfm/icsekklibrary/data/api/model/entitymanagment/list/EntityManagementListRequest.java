/*
 * Request body with one private field, data, which the constructor always sets to a new empty
 * Object.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list;

public class EntityManagementListRequest {

    private Object data;

    public EntityManagementListRequest() {
        this.data = new Object();
    }

}
