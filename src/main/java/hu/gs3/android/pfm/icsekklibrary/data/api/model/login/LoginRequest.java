/*
 * Request wrapper that holds one LoginRequestData under data; the field stays null until setData
 * is called.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.login;

public class LoginRequest {

    private LoginRequestData data;

    public LoginRequestData getData() {
        return data;
    }

    public void setData(LoginRequestData data){
        this.data = data;
    }

}
