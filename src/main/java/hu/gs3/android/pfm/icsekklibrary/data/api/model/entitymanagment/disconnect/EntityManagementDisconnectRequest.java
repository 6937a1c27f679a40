/*
 * Top-level wrapper for an entity disconnect call; data holds the
 * EntityManagementDisconnectRequestData payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect;

public class EntityManagementDisconnectRequest {
    private EntityManagementDisconnectRequestData data;

    public EntityManagementDisconnectRequestData getData() {
        return data;
    }

    public void setData(EntityManagementDisconnectRequestData data) {
        this.data = data;
    }
}
