/*
 * A bean with a single success flag, which stays false until it is set.
 */
package com.gardatix.chocolate.search.pro.model;

public class SaveAuthInfoResponseModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
