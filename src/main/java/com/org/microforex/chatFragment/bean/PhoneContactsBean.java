package com.org.microforex.chatFragment.bean;

/**
 * One phone contact with the first letter of its name in pinyin ("#" for others).
 */
public class PhoneContactsBean {
    private String name;
    private String phone;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
