/*
 * Data holder for eight named groups of people, each a list of ChildBean entries carrying a
 * nickname, head image URL and user id. Each group is read and written only through its own getter
 * and setter pair. Each getter returns null until its setter has been called, so readers must
 * check for null as well as for an empty list.
 */
package com.org.microforex.chatFragment.bean;

import java.io.Serializable;
import java.util.List;

public class MyCricleGroupItemBean implements Serializable {

    /**
     * Lists are stored as given, not copied, so later changes to a list passed in show through the
     * getter.
     */
    private List<ChildBean> fellow;
    private List<ChildBean> school;
    private List<ChildBean> profession;
    private List<ChildBean> familyName;
    private List<ChildBean> homeList;
    private List<ChildBean> gzList;
    private List<ChildBean> hobby;
    private List<ChildBean> skill;

    public List<ChildBean> getFellow() {
        return fellow;
    }

    public void setFellow(List<ChildBean> fellow) {
        this.fellow = fellow;
    }

    public List<ChildBean> getSchool() {
        return school;
    }

    public void setSchool(List<ChildBean> school) {
        this.school = school;
    }

    public List<ChildBean> getProfession() {
        return profession;
    }

    public void setProfession(List<ChildBean> profession) {
        this.profession = profession;
    }

    public List<ChildBean> getFamilyName() {
        return familyName;
    }

    public void setFamilyName(List<ChildBean> familyName) {
        this.familyName = familyName;
    }

    public List<ChildBean> getHomeList() {
        return homeList;
    }

    public void setHomeList(List<ChildBean> homeList) {
        this.homeList = homeList;
    }

    public List<ChildBean> getGzList() {
        return gzList;
    }

    public void setGzList(List<ChildBean> gzList) {
        this.gzList = gzList;
    }

    public List<ChildBean> getHobby() {
        return hobby;
    }

    public void setHobby(List<ChildBean> hobby) {
        this.hobby = hobby;
    }

    public List<ChildBean> getSkill() {
        return skill;
    }

    public void setSkill(List<ChildBean> skill) {
        this.skill = skill;
    }

    /**
     * One person in a group, with the same name, avatar URL and user id fields that the
     * recommendation rows display. Every field is null until set.
     */
    public static class ChildBean {
        private String nickname;
        private String headurl;
        private String userId;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
