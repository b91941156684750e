/*
 * Holds one advertisement record as a serializable data holder. It stores title and display text,
 * a position code and name, province, city and area codes and names, image and link paths, a
 * state, start and end time strings, a sort number, modifier details and a background color. The
 * fields up to strBackgroundColor are package-private and reached through getter/setter pairs that
 * copy values in and out without checks. The numbered location fields and type are public and have
 * no accessors. toString renders every field into one string.
 */
package com.elvilio.luckysanya.model.bean;

import java.io.Serializable;

/**
 * 广告bean
 */
public class AdvertisingBean implements Serializable {

    /**
     * Package-private, so classes in com.elvilio.luckysanya.model.bean can read and write these
     * fields directly, bypassing the accessors below.
     */
    String strTitle;
    String strShowTitle;
    String strShowDescribe;
    String strActivityLabel;
    /**
     * This is a String despite the n prefix, so two codes must be compared with equals rather than
     * ==.
     */
    String nPositionCode;// 广告位位置
    String strPositionName;//广告位名称
    /**
     * An int that reads 0 until it is set; no range is enforced here.
     */
    int nRegionType; // 区域类型
    String strProvinceCode;
    String strProvinceName;
    String strCityCode;
    String strCityName;
    String strAreaCode;
    String strAreaName;
    String strImgPath;
    String strHyperLinkUrl;// 广告预跳转链接
    String strHyperLinkUrlNew;// 广告预跳转链接
    int nStateType;//状态
    /**
     * Start and end times stay raw strings. This class does no parsing or ordering check, so an
     * end time earlier than the start time is kept exactly as given.
     */
    String dtStartTime;// 上线时间
    String dtEndTime;
    int nSortNo;// 排序号
    int lModifyUserId;
    String strModifyUserName;
    String dtModifyTime;
    /**
     * The id is an int despite the l prefix, so it holds only values within the int range.
     */
    int lId;
    String strBackgroundColor;
    /**
     * Four parallel sets are told apart only by the suffix 1 to 4, with no array. Each set has a
     * title image path, a link path, a category id, a category name and an upload image path. They
     * are public with no accessors, so other code sets and reads them directly.
     */
    public String strLocationTitleImgPath1;
    public String strLocationTitleImgPath2;
    public String strLocationTitleImgPath3;
    public String strLocationTitleImgPath4;
    public String strLocationLinkPath1;
    public String strLocationLinkPath2;
    public String strLocationLinkPath3;
    public String strLocationLinkPath4;
    /**
     * Category ids are held as Strings, not numbers, so their text is stored and printed as
     * received.
     */
    public String nLocationCategoryId1;
    public String nLocationCategoryId2;
    public String nLocationCategoryId3;
    public String nLocationCategoryId4;
    public String strLocationCategoryName1;
    public String strLocationCategoryName2;
    public String strLocationCategoryName3;
    public String strLocationCategoryName4;
    public String strLocationUploadImgPath1;
    public String strLocationUploadImgPath2;
    public String strLocationUploadImgPath3;
    public String strLocationUploadImgPath4;

    /**
     * A public int that reads 0 until it is assigned; toString prints it first, ahead of the
     * declared order of the other fields.
     */
    public int type;

    /**
     * Each getter returns the stored value as is, with no defaulting, so a String field that was
     * never set comes back as null.
     */
    public String getDtEndTime() {
        return dtEndTime;
    }

    public String getDtModifyTime() {
        return dtModifyTime;
    }

    public String getDtStartTime() {
        return dtStartTime;
    }

    public String getStrActivityLabel() {
        return strActivityLabel;
    }

    public String getStrAreaCode() {
        return strAreaCode;
    }

    public String getStrAreaName() {
        return strAreaName;
    }

    public String getStrBackgroundColor() {
        return strBackgroundColor;
    }

    public String getStrCityCode() {
        return strCityCode;
    }

    public String getStrCityName() {
        return strCityName;
    }

    public String getStrHyperLinkUrl() {
        return strHyperLinkUrl;
    }

    public String getStrHyperLinkUrlNew() {
        return strHyperLinkUrlNew;
    }

    public String getStrImgPath() {
        return strImgPath;
    }

    public String getStrModifyUserName() {
        return strModifyUserName;
    }

    public String getStrPositionName() {
        return strPositionName;
    }

    public String getStrProvinceCode() {
        return strProvinceCode;
    }

    public String getStrProvinceName() {
        return strProvinceName;
    }

    /**
     * This accessor pair is spelled strShowDescibe while the field is strShowDescribe, so
     * property-name lookups see the accessor spelling and field-name lookups see the field
     * spelling.
     */
    public String getStrShowDescibe() {
        return strShowDescribe;
    }

    public String getStrShowTitle() {
        return strShowTitle;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public int getlId() {
        return lId;
    }

    public int getlModifyUserId() {
        return lModifyUserId;
    }

    public String getnPositionCode() {
        return nPositionCode;
    }

    public int getnRegionType() {
        return nRegionType;
    }

    public int getnSortNo() {
        return nSortNo;
    }

    public int getnStateType() {
        return nStateType;
    }

    /**
     * Each setter stores its argument unchanged; null, empty strings and any int are accepted
     * without validation.
     */
    public void setDtEndTime(String dtEndTime) {
        this.dtEndTime = dtEndTime;
    }

    public void setDtModifyTime(String dtModifyTime) {
        this.dtModifyTime = dtModifyTime;
    }

    public void setDtStartTime(String dtStartTime) {
        this.dtStartTime = dtStartTime;
    }

    public void setStrActivityLabel(String strActivityLabel) {
        this.strActivityLabel = strActivityLabel;
    }

    public void setStrAreaCode(String strAreaCode) {
        this.strAreaCode = strAreaCode;
    }

    public void setStrAreaName(String strAreaName) {
        this.strAreaName = strAreaName;
    }

    public void setStrBackgroundColor(String strBackgroundColor) {
        this.strBackgroundColor = strBackgroundColor;
    }

    public void setStrCityCode(String strCityCode) {
        this.strCityCode = strCityCode;
    }

    public void setStrCityName(String strCityName) {
        this.strCityName = strCityName;
    }

    /**
     * The parameter is named url but is written only to strHyperLinkUrl; strHyperLinkUrlNew is
     * kept separately and set through its own setter.
     */
    public void setStrHyperLinkUrl(String url) {
        this.strHyperLinkUrl = url;
    }

    public void setStrHyperLinkUrlNew(String strHyperLinkUrlNew) {
        this.strHyperLinkUrlNew = strHyperLinkUrlNew;
    }

    public void setStrImgPath(String strImgPath) {
        this.strImgPath = strImgPath;
    }

    public void setStrModifyUserName(String strModifyUserName) {
        this.strModifyUserName = strModifyUserName;
    }

    public void setStrPositionName(String strPositionName) {
        this.strPositionName = strPositionName;
    }

    public void setStrProvinceCode(String strProvinceCode) {
        this.strProvinceCode = strProvinceCode;
    }

    public void setStrProvinceName(String strProvinceName) {
        this.strProvinceName = strProvinceName;
    }

    /**
     * Writes the field strShowDescribe even though the method name drops a letter; the matching
     * getter above reads the same field.
     */
    public void setStrShowDescibe(String describe) {
        this.strShowDescribe = describe;
    }

    public void setStrShowTitle(String strShowTitle) {
        this.strShowTitle = strShowTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setlId(int lId) {
        this.lId = lId;
    }

    public void setlModifyUserId(int lModifyUserId) {
        this.lModifyUserId = lModifyUserId;
    }

    public void setnPositionCode(String nPositionCode) {
        this.nPositionCode = nPositionCode;
    }

    public void setnRegionType(int nRegionType) {
        this.nRegionType = nRegionType;
    }

    public void setnSortNo(int nSortNo) {
        this.nSortNo = nSortNo;
    }

    public void setnStateType(int nStateType) {
        this.nStateType = nStateType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields appear bare, and a null String
        // prints as the text null. For example, a fresh bean with only strTitle set to "A" prints
        // type=0, strTitle='A', strShowTitle='null' and so on. Fields added later are left out
        // unless they are also appended here.
        return "AdvertisingBean{" +
                "type=" + type +
                ", strTitle='" + strTitle + '\'' +
                ", strShowTitle='" + strShowTitle + '\'' +
                ", strShowDescribe='" + strShowDescribe + '\'' +
                ", strActivityLabel='" + strActivityLabel + '\'' +
                ", nPositionCode='" + nPositionCode + '\'' +
                ", strPositionName='" + strPositionName + '\'' +
                ", nRegionType=" + nRegionType +
                ", strProvinceCode='" + strProvinceCode + '\'' +
                ", strProvinceName='" + strProvinceName + '\'' +
                ", strCityCode='" + strCityCode + '\'' +
                ", strCityName='" + strCityName + '\'' +
                ", strAreaCode='" + strAreaCode + '\'' +
                ", strAreaName='" + strAreaName + '\'' +
                ", strImgPath='" + strImgPath + '\'' +
                ", strHyperLinkUrl='" + strHyperLinkUrl + '\'' +
                ", strHyperLinkUrlNew='" + strHyperLinkUrlNew + '\'' +
                ", nStateType=" + nStateType +
                ", dtStartTime='" + dtStartTime + '\'' +
                ", dtEndTime='" + dtEndTime + '\'' +
                ", nSortNo=" + nSortNo +
                ", lModifyUserId=" + lModifyUserId +
                ", strModifyUserName='" + strModifyUserName + '\'' +
                ", dtModifyTime='" + dtModifyTime + '\'' +
                ", lId=" + lId +
                ", strBackgroundColor='" + strBackgroundColor + '\'' +
                ", strLocationTitleImgPath1='" + strLocationTitleImgPath1 + '\'' +
                ", strLocationTitleImgPath2='" + strLocationTitleImgPath2 + '\'' +
                ", strLocationTitleImgPath3='" + strLocationTitleImgPath3 + '\'' +
                ", strLocationTitleImgPath4='" + strLocationTitleImgPath4 + '\'' +
                ", strLocationLinkPath1='" + strLocationLinkPath1 + '\'' +
                ", strLocationLinkPath2='" + strLocationLinkPath2 + '\'' +
                ", strLocationLinkPath3='" + strLocationLinkPath3 + '\'' +
                ", strLocationLinkPath4='" + strLocationLinkPath4 + '\'' +
                ", nLocationCategoryId1='" + nLocationCategoryId1 + '\'' +
                ", nLocationCategoryId2='" + nLocationCategoryId2 + '\'' +
                ", nLocationCategoryId3='" + nLocationCategoryId3 + '\'' +
                ", nLocationCategoryId4='" + nLocationCategoryId4 + '\'' +
                ", strLocationCategoryName1='" + strLocationCategoryName1 + '\'' +
                ", strLocationCategoryName2='" + strLocationCategoryName2 + '\'' +
                ", strLocationCategoryName3='" + strLocationCategoryName3 + '\'' +
                ", strLocationCategoryName4='" + strLocationCategoryName4 + '\'' +
                ", strLocationUploadImgPath1='" + strLocationUploadImgPath1 + '\'' +
                ", strLocationUploadImgPath2='" + strLocationUploadImgPath2 + '\'' +
                ", strLocationUploadImgPath3='" + strLocationUploadImgPath3 + '\'' +
                ", strLocationUploadImgPath4='" + strLocationUploadImgPath4 + '\'' +
                '}';
    }
}
