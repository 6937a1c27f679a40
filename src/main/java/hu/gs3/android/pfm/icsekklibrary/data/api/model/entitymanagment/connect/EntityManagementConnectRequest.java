/*
 * Top-level wrapper for an entity connect call; its data field holds the
 * EntityManagementConnectRequestData carrying the connect details.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect;

public class EntityManagementConnectRequest {
    private EntityManagementConnectRequestData data;

    public EntityManagementConnectRequestData getData() {
        return data;
    }

    public void setData(EntityManagementConnectRequestData data) {
        this.data = data;
    }
}
