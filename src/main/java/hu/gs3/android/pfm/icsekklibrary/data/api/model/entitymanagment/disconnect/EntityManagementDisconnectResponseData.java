/*
 * Disconnect result with one boolean, disconnectSuccess, filled from JSON and read via its getter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect;

public class EntityManagementDisconnectResponseData {

    private boolean disconnectSuccess;

    public boolean isDisconnectSuccess() {
        return disconnectSuccess;
    }
}
