/*
 * Login response wrapper that adds a LoginResponseData payload to BaseResponse, with both a getter
 * and a setter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.login;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class LoginResponse extends BaseResponse {

    private LoginResponseData data;

    public LoginResponseData getData() {
        return data;
    }

    public void setData(LoginResponseData data){
        this.data = data;
    }

}
