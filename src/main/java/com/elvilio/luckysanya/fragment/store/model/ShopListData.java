/*
 * Gson model of a shop list response: a result code, a summary of counts and paging, and the list
 * of shop items. Each ShopItem holds the id, name, picture URL, gold count and introduction that
 * NewsListAdapter shows in a row and passes on when a row is clicked.
 */
package com.elvilio.luckysanya.fragment.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopListData {

    @SerializedName("a")
    private int code;
    @SerializedName("b")
    private ShopSummary summary;
    @SerializedName("c")
    private List<ShopItem> shops;

    public int getCode() {
        return code;
    }

    public ShopSummary getSummary() {
        return summary;
    }

    public List<ShopItem> getShops() {
        return shops;
    }

    /**
     * Totals and paging for the list, read from the short JSON keys "a" to "d".
     */
    public static class ShopSummary {
        @SerializedName("a")
        private int totalCount;
        @SerializedName("b")
        private int groupCount;
        @SerializedName("c")
        private int currentPage;
        @SerializedName("d")
        private int totalPages;

        public int getGroupCount() {
            return groupCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }

    /**
     * Fields are mapped from the JSON keys named in each annotation.
     */
    public static class ShopItem {
        @SerializedName("ShopId")
        private int shopId;
        @SerializedName("ShopName")
        private String shopName;
        @SerializedName("PicUrl")
        private String picUrl;
        @SerializedName("GoldNumbers")
        private Integer goldNumbers;
        @SerializedName("ShopIntroduce")
        private String shopIntroduce;

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public Integer getGoldNumbers() {
            return goldNumbers;
        }

        public String getShopIntroduce() {
            return shopIntroduce;
        }
    }
}
