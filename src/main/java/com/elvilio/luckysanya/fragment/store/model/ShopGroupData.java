/*
 * Gson model of the shop group response: a result code and a list of groups, each with an id and a
 * name. StoreFragment checks the code against the success value and turns each group into one tab.
 */
package com.elvilio.luckysanya.fragment.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopGroupData {

    /**
     * Read from the JSON field "a"; StoreFragment treats any value other than the success code as
     * an error.
     */
    @SerializedName("a")
    private int code;
    @SerializedName("b")
    private List<ShopGroup> groups;

    public int getCode() {
        return code;
    }

    public List<ShopGroup> getGroups() {
        return groups;
    }

    public static class ShopGroup {
        @SerializedName("ShopGroupId")
        private Integer shopGroupId;
        @SerializedName("ShopGroupName")
        private String shopGroupName;

        public Integer getShopGroupId() {
            return shopGroupId;
        }

        public String getShopGroupName() {
            return shopGroupName;
        }
    }

}
