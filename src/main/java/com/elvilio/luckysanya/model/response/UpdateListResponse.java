/*
 * Reply that adds a list of shop strings to the inherited Code and Message.
 */
package com.elvilio.luckysanya.model.response;

import java.util.List;

public class UpdateListResponse extends BaseResponse {

    private List<String> appShops;

    public List<String> getAppShops() {
        return appShops;
    }

    public void setAppShops(List<String> appShops) {
        this.appShops = appShops;
    }
}
