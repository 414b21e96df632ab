/*
 * Response of the pro authentication request; its flag decides whether pro is marked activated.
 */
package com.gardatix.chocolate.search.pro.model;

public class AuthResponseModel {
    private boolean authentication;

    public boolean isAuthentication() {
        return authentication;
    }

    public void setAuthentication(boolean authentication) {
        this.authentication = authentication;
    }
}
