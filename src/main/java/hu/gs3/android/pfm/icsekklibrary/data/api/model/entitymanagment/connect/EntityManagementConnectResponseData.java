/*
 * Connect result: a success flag and an approvalUrl string, both filled from JSON and read via
 * getters.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect;

public class EntityManagementConnectResponseData {
    private boolean connectSuccess;
    private String approvalUrl;

    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    public String getApprovalUrl() {
        return approvalUrl;
    }
}
