/*
 * Login reply that adds the token to BaseResult's state and message.
 */
package com.ralravio.www.guangxilijiangketang.entity;

public class LoginResult extends BaseResult{
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
