/*
 * Models the update-check reply: Gson fills the inherited Code and Message plus one nested
 * AppVersionDataBean, with each @SerializedName binding a capitalised JSON key to a lower-case
 * field. Callers read the record through getAppVersionData, which is null when the reply has no
 * AppVersionData object.
 */
package com.elvilio.luckysanya.model.response;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse extends BaseResponse {

    /**
     * Without this annotation Gson would expect the key "appVersionData" and ignore the
     * capitalised key in the reply.
     */
    @SerializedName("AppVersionData")
    private AppVersionDataBean appVersionData;

    public AppVersionDataBean getAppVersionData() {
        return appVersionData;
    }

    public void setAppVersionData(AppVersionDataBean appVersionData) {
        this.appVersionData = appVersionData;
    }

    /**
     * Static, so Gson can build it without an enclosing UpdateResponse; renaming a Java field here
     * leaves the JSON key unchanged.
     */
    public static class AppVersionDataBean {

        @SerializedName("Id")
        private int id;
        @SerializedName("AppType")
        private int appType;
        @SerializedName("Content")
        private String content;
        @SerializedName("ContentUrl")
        private String contentUrl;
        @SerializedName("State")
        private int state;
        @SerializedName("IsAuditing")
        private int IsAuditing;
        @SerializedName("ModifyTime")
        private String modifyTime;
        /**
         * Boxed Integer, unlike the other numeric fields, so an absent key stays null instead of
         * becoming 0 while parsing.
         */
        @SerializedName("InSvnNo")
        private Integer inSvnNo;
        @SerializedName("OutSvnNo")
        private String outSvnNo;
        @SerializedName("DownloadUrl")
        private String downloadUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsAuditing() {
            return IsAuditing;
        }

        public void setIsAuditing(int IsAuditing) {
            this.IsAuditing = IsAuditing;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        /**
         * For a reply of {"Id":3} the field is null and this returns 0, the same as an explicit
         * "InSvnNo":0, so callers cannot tell the two apart.
         */
        public int getInSvnNo() {
            // InSvnNo may be absent from the response
            return inSvnNo == null ? 0 : inSvnNo;
        }

        /**
         * Takes a primitive int that is boxed on assignment, so the field is non-null after any
         * call here.
         */
        public void setInSvnNo(int inSvnNo) {
            this.inSvnNo = inSvnNo;
        }

        public String getOutSvnNo() {
            return outSvnNo;
        }

        public void setOutSvnNo(String outSvnNo) {
            this.outSvnNo = outSvnNo;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
