/* Stand-in for the NetEase IM SDK's NimUserInfo: an IM account's name and avatar, kept by the
 * in-memory IM (ImStore.updateUserInfo sets them, as the app's server does at NetEase). */
package com.netease.nimlib.sdk.uinfo.model;

public class NimUserInfo {

    private final String account;
    private final String name;
    private final String avatar;

    public NimUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
