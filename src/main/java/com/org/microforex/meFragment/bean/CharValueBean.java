/*
 * Holds a set of per-user values under a single data object. CharValueBean only carries a DataBean
 * reference. Every value sits in the nested DataBean as a plain field with a getter and a setter
 * and no other logic. Both classes implement Serializable, so the whole tree can go into an Intent
 * or Bundle as one extra. Neither class declares serialVersionUID, so the runtime derives one from
 * the class shape; adding or removing a field changes it, and forms serialized before the change
 * will no longer read back.
 */
package com.org.microforex.meFragment.bean;

import java.io.Serializable;

/**
 * 获取个人中心的数据的bean类
 */
public class CharValueBean implements Serializable {

    /**
     * Stays null until setData is called, so callers of getData must handle null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean implements Serializable as well, so a CharValueBean serializes whether or not
     * data is set.
     */
    public static class DataBean implements Serializable {

        /**
         * String fields are null until set.
         */
        private String _id;
        private String userId;

        /**
         * Five int fields kept apart from the ...Num fields below; as Java ints they read 0 until
         * set, so a stored 0 cannot be told apart from a value that was never set.
         */
        private int optionalData;
        private int dredgeVip;
        private int sixPhoto;
        private int videoAuth;
        private int idCardAuth;

        /**
         * Count fields, all int: they read 0 when unset, and they cannot hold values above
         * Integer.MAX_VALUE (2147483647).
         */
        private int dynamicNum;
        private int dynamicPlayNum;
        private int dynamicCommentNum;
        private int yhNum;
        private int spaceLikeNum;
        private int palyUserNum;
        private int likeUserNum;

        /**
         * Four share fields, each with its own getter and setter pair further down.
         */
        private int shareHomePageNum;
        private int shareTeamNum;
        private int shareDynamicNum;
        private int shareYhNum;

        /**
         * commentDynamicNum is declared last, but its getter and setter sit at the top of the
         * accessor list next to likeUserNum's.
         */
        private int giveGiftNum;
        private int giftNum;
        private int informNum;
        private int  commentDynamicNum;


        /**
         * Accessors do not follow field order; likeUserNum and commentDynamicNum come first, and
         * the rest follow the declarations.
         */
        public int getLikeUserNum() {
            return likeUserNum;
        }

        public void setLikeUserNum(int likeUserNum) {
            this.likeUserNum = likeUserNum;
        }

        public int getCommentDynamicNum() {
            return commentDynamicNum;
        }

        public void setCommentDynamicNum(int commentDynamicNum) {
            this.commentDynamicNum = commentDynamicNum;
        }

        /**
         * The underscore of _id is kept in the accessor names get_id and set_id.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getOptionalData() {
            return optionalData;
        }

        public void setOptionalData(int optionalData) {
            this.optionalData = optionalData;
        }

        public int getDredgeVip() {
            return dredgeVip;
        }

        public void setDredgeVip(int dredgeVip) {
            this.dredgeVip = dredgeVip;
        }

        public int getSixPhoto() {
            return sixPhoto;
        }

        public void setSixPhoto(int sixPhoto) {
            this.sixPhoto = sixPhoto;
        }

        public int getVideoAuth() {
            return videoAuth;
        }

        public void setVideoAuth(int videoAuth) {
            this.videoAuth = videoAuth;
        }

        public int getIdCardAuth() {
            return idCardAuth;
        }

        public void setIdCardAuth(int idCardAuth) {
            this.idCardAuth = idCardAuth;
        }

        public int getDynamicNum() {
            return dynamicNum;
        }

        public void setDynamicNum(int dynamicNum) {
            this.dynamicNum = dynamicNum;
        }

        public int getDynamicPlayNum() {
            return dynamicPlayNum;
        }

        public void setDynamicPlayNum(int dynamicPlayNum) {
            this.dynamicPlayNum = dynamicPlayNum;
        }

        public int getDynamicCommentNum() {
            return dynamicCommentNum;
        }

        public void setDynamicCommentNum(int dynamicCommentNum) {
            this.dynamicCommentNum = dynamicCommentNum;
        }

        public int getYhNum() {
            return yhNum;
        }

        public void setYhNum(int yhNum) {
            this.yhNum = yhNum;
        }

        public int getSpaceLikeNum() {
            return spaceLikeNum;
        }

        public void setSpaceLikeNum(int spaceLikeNum) {
            this.spaceLikeNum = spaceLikeNum;
        }



        public int getPalyUserNum() {
            return palyUserNum;
        }

        public void setPalyUserNum(int palyUserNum) {
            this.palyUserNum = palyUserNum;
        }

        public int getShareHomePageNum() {
            return shareHomePageNum;
        }

        public void setShareHomePageNum(int shareHomePageNum) {
            this.shareHomePageNum = shareHomePageNum;
        }

        public int getShareTeamNum() {
            return shareTeamNum;
        }

        public void setShareTeamNum(int shareTeamNum) {
            this.shareTeamNum = shareTeamNum;
        }

        public int getShareDynamicNum() {
            return shareDynamicNum;
        }

        public void setShareDynamicNum(int shareDynamicNum) {
            this.shareDynamicNum = shareDynamicNum;
        }

        public int getShareYhNum() {
            return shareYhNum;
        }

        public void setShareYhNum(int shareYhNum) {
            this.shareYhNum = shareYhNum;
        }

        public int getGiveGiftNum() {
            return giveGiftNum;
        }

        public void setGiveGiftNum(int giveGiftNum) {
            this.giveGiftNum = giveGiftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getInformNum() {
            return informNum;
        }

        public void setInformNum(int informNum) {
            this.informNum = informNum;
        }
    }
}
